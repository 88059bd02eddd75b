/*
 * Runs up to 22 independent countdowns, one per button, and keeps the screen on while the view is
 * shown. onActivityCreated fills parallel lists of labels, durations in seconds, buttons, running
 * flags and timers, all indexed by the same position. setListener then gives each button a
 * start/stop toggle. A started CountDownTimer writes the remaining seconds into its button; when
 * it ends, it restores the label and vibrates for one second. onStop stops vibration, and
 * onDestroyView cancels every timer and clears the keep-screen-on flag.
 */
package com.zenredex.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.zenredex.base.BaseFragment
import com.zenredex.utility.Ads
import com.loltw.R

class TimerFragment : BaseFragment() {

    /**
     * Set in onActivityCreated; onFinish uses it and onStop cancels it.
     */
    private var vibrator: Vibrator? = null

    /**
     * Index i in button, time, name, start and timer all refers to the same countdown, so a new
     * timer must be appended to every list in the same order.
     */
    private val button = ArrayList<TextView>()
    /**
     * Durations in seconds; setListener converts them to milliseconds when a timer starts.
     */
    private val time = ArrayList<Int>()
    private val name = ArrayList<String>()
    /**
     * True while index i is counting down; the click toggle and onTick both read it.
     */
    private val start = ArrayList<Boolean>()
    /**
     * Null until a button is first started; a cancelled timer stays in its slot until the next
     * start replaces it.
     */
    private val timer = ArrayList<CountDownTimer?>()

    override fun getLayoutId() = R.layout.fragment_timer

    override fun initViews() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view!! throws if the fragment created no view.
        Ads.initBanner(context, view!!.findViewById<LinearLayout>(R.id.content))

        // The flag applies to the host activity's whole window, so the screen stays on while
        // this screen is shown; onDestroyView clears it.
        mParentActivity?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The cast service is used only when a timer finishes or the screen stops.
        vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // These labels mirror the name list below, which restores a button's label after its timer
        // stops, so both must give the same text in the same order.
        view?.findViewById<TextView>(R.id.Button1)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button2)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button3)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button4)?.text = getString(R.string.timer_wraith)
        view?.findViewById<TextView>(R.id.Button5)?.text = getString(R.string.timer_blue)
        view?.findViewById<TextView>(R.id.Button6)?.text = getString(R.string.timer_wraith)
        view?.findViewById<TextView>(R.id.Button7)?.text = getString(R.string.timer_wolf)
        view?.findViewById<TextView>(R.id.Button8)?.text = getString(R.string.timer_blue)
        view?.findViewById<TextView>(R.id.Button9)?.text = getString(R.string.timer_red)
        view?.findViewById<TextView>(R.id.Button10)?.text = getString(R.string.timer_golem)
        view?.findViewById<TextView>(R.id.Button11)?.text = getString(R.string.timer_baron)
        view?.findViewById<TextView>(R.id.Button12)?.text = getString(R.string.timer_dragon)
        view?.findViewById<TextView>(R.id.Button13)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button14)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button15)?.text = getString(R.string.timer_inhibitor)
        view?.findViewById<TextView>(R.id.Button16)?.text = getString(R.string.timer_golem)
        view?.findViewById<TextView>(R.id.Button17)?.text = getString(R.string.timer_red)
        view?.findViewById<TextView>(R.id.Button18)?.text = getString(R.string.timer_wolf)
        view?.findViewById<TextView>(R.id.Button19)?.text = getString(R.string.timer_wight)
        view?.findViewById<TextView>(R.id.Button20)?.text = getString(R.string.timer_wight)
        view?.findViewById<TextView>(R.id.Button21)?.text = getString(R.string.timer_scuttler)
        view?.findViewById<TextView>(R.id.Button22)?.text = getString(R.string.timer_scuttler)

        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_wraith))
        name.add(getString(R.string.timer_blue))
        name.add(getString(R.string.timer_wraith))
        name.add(getString(R.string.timer_wolf))
        name.add(getString(R.string.timer_blue))
        name.add(getString(R.string.timer_red))
        name.add(getString(R.string.timer_golem))
        name.add(getString(R.string.timer_baron))
        name.add(getString(R.string.timer_dragon))
        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_inhibitor))
        name.add(getString(R.string.timer_golem))
        name.add(getString(R.string.timer_red))
        name.add(getString(R.string.timer_wolf))
        name.add(getString(R.string.timer_wight))
        name.add(getString(R.string.timer_wight))
        name.add(getString(R.string.timer_scuttler))
        name.add(getString(R.string.timer_scuttler))

        // Seconds per button, in Button1 to Button22 order; Button11 gets 360, which setListener
        // turns into 360000 ms.
        time.add(300)
        time.add(300)
        time.add(300)
        time.add(150)
        time.add(300)
        time.add(150)
        time.add(150)
        time.add(300)
        time.add(300)
        time.add(150)
        time.add(360)
        time.add(300)
        time.add(300)
        time.add(300)
        time.add(300)
        time.add(150)
        time.add(300)
        time.add(150)
        time.add(150)
        time.add(150)
        time.add(150)
        time.add(150)

        button.add(requireView().findViewById<TextView>(R.id.Button1))
        button.add(requireView().findViewById<TextView>(R.id.Button2))
        button.add(requireView().findViewById<TextView>(R.id.Button3))
        button.add(requireView().findViewById<TextView>(R.id.Button4))
        button.add(requireView().findViewById<TextView>(R.id.Button5))
        button.add(requireView().findViewById<TextView>(R.id.Button6))
        button.add(requireView().findViewById<TextView>(R.id.Button7))
        button.add(requireView().findViewById<TextView>(R.id.Button8))
        button.add(requireView().findViewById<TextView>(R.id.Button9))
        button.add(requireView().findViewById<TextView>(R.id.Button10))
        button.add(requireView().findViewById<TextView>(R.id.Button11))
        button.add(requireView().findViewById<TextView>(R.id.Button12))
        button.add(requireView().findViewById<TextView>(R.id.Button13))
        button.add(requireView().findViewById<TextView>(R.id.Button14))
        button.add(requireView().findViewById<TextView>(R.id.Button15))
        button.add(requireView().findViewById<TextView>(R.id.Button16))
        button.add(requireView().findViewById<TextView>(R.id.Button17))
        button.add(requireView().findViewById<TextView>(R.id.Button18))
        button.add(requireView().findViewById<TextView>(R.id.Button19))
        button.add(requireView().findViewById<TextView>(R.id.Button20))
        button.add(requireView().findViewById<TextView>(R.id.Button21))
        button.add(requireView().findViewById<TextView>(R.id.Button22))

        // Every button starts idle with no timer, so start and timer end up the same size as
        // button.
        for (i in 0 until button.size) start.add(false)
        for (i in 0 until button.size) timer.add(null)
        setListener()
    }

    private fun setListener() {
        // Each listener captures its own i, so a closure only ever touches its own index.
        for (i in 0 until button.size) {
            button[i].setOnClickListener {
                when {
                    // Stopping cancels the running timer at once and restores the label, so a
                    // quick restart never leaves two timers on one button.
                    start[i] -> {
                        start[i] = false
                        timer[i]?.cancel()
                        button[i].text = name[i]
                    }
                    else -> {
                        start[i] = true
                        // time[i] * 1000 is computed as Int before toLong: 300 gives 300000 ms,
                        // with a tick every 1000 ms.
                        timer[i] = object : CountDownTimer((time[i] * 1000).toLong(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Shows whole seconds left: 42500 ms remaining prints "42", and
                                // %2d pads one-digit values with a leading space.
                                button[i].text = String.format("%2d", (millisUntilFinished / 1000).toInt())
                                // If the flag has already been cleared, a tick that still arrives
                                // puts the label back and cancels its own timer.
                                if (!start[i]) {
                                    button[i].text = name[i]
                                    cancel()
                                }
                            }

                            // A finished run clears its flag, so the next tap starts a fresh
                            // timer.
                            override fun onFinish() {
                                start[i] = false
                                button[i].text = name[i]
                                // API 26 and later take a VibrationEffect, while older versions
                                // use the plain duration call; both vibrate for 1000 ms.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator?.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE)) else vibrator?.vibrate(1000)
                            }
                        }.start()
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any vibration still going when the screen leaves view; countdowns keep running
        // until onDestroyView.
        vibrator?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdowns and the screen-on flag end with the timer screen.
        for (running in timer) running?.cancel()
        mParentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        /**
         * Arguments are set only for a non-null bundle, and this fragment reads none of them.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = TimerFragment()
            if (bundle != null) fragment.arguments = bundle
            return fragment
        }
    }
}
