package com.zenredex.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenredex.base.BaseActivity
import com.loltw.R

/**
 * Shows the page whose address arrives in the "KEY" extra.
 */
class WebViewActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = findViewById<WebView>(R.id.webView)
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("KEY") ?: "")
    }
}
