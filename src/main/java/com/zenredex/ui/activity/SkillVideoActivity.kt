/*
 * Plays a skill video in a VideoView: onCreate appends the videoId extra and ".mp4" to the base
 * address held in url, attaches a MediaController for playback controls, sets the URI, starts
 * playback and gives the view focus.
 */
package com.zenredex.ui.activity

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

import com.zenredex.base.BaseActivity
import com.loltw.R

class SkillVideoActivity : BaseActivity() {
    private var url = "http://d28xe8vt774jo5.cloudfront.net/abilities/videos/"

    override val layoutId: Int
        get() = R.layout.activity_skill_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.url += intent.extras?.getString("videoId") + ".mp4"
        findViewById<VideoView>(R.id.videoView)?.setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoView)?.setVideoURI(Uri.parse(this.url))
        findViewById<VideoView>(R.id.videoView)?.start()
        findViewById<VideoView>(R.id.videoView)?.requestFocus()
    }

    override fun initData() {
    }

}
