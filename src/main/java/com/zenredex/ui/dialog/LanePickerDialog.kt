/*
 * Shows a picker of five lane images, reports the tapped one to a single registered listener as a
 * fixed string such as "TOP", then closes. The window is not dimmed, has a transparent background
 * and cannot be cancelled, so tapping an image is the only way to close it here. The listener is
 * kept only in a field, so a dialog rebuilt by the system has none and a tap just closes it.
 */
package com.zenredex.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.loltw.R

class LanePickerDialog : DialogFragment() {

    companion object {
        val TAG: String = LanePickerDialog::class.java.simpleName
    }

    interface OnLaneClickListener {
        fun onLaneClick(lane: String)
    }

    private var onLaneClickListener: OnLaneClickListener? = null

    fun setOnLaneClickListener(onLaneClickListener: OnLaneClickListener) {
        this.onLaneClickListener = onLaneClickListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // With this false, the back key and taps outside the dialog do not close it.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_lane_picker, container, false)
        
        // The listener runs before the dismiss, and an image view missing from the layout is
        // skipped by the ?. call.
        view.findViewById<ImageView>(R.id.iv_top)?.setOnClickListener {
            onLaneClickListener?.onLaneClick("TOP")
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_jg)?.setOnClickListener {
            onLaneClickListener?.onLaneClick("JG")
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_mid)?.setOnClickListener {
            onLaneClickListener?.onLaneClick("MID")
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_ad)?.setOnClickListener {
            onLaneClickListener?.onLaneClick("AD")
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_sup)?.setOnClickListener {
            onLaneClickListener?.onLaneClick("SUP")
            dialog?.dismiss()
        }
        
        return view
    }
}
