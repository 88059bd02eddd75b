/*
 * Shows the dialog_privacy_policy layout in an undimmed, transparent-backed dialog that cannot be
 * cancelled. The confirm button calls the single registered listener, if any, and then dismisses.
 * The listener lives only in a field and is absent after the system rebuilds the dialog.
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
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.loltw.R

class PrivacyDialog : DialogFragment() {

    companion object {
        val TAG: String = PrivacyDialog::class.java.simpleName
    }

    interface OnClickListener {
        fun onClick()
    }

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back and outside taps therefore do nothing, so the confirm button is the only way to
        // close it.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_privacy_policy, container, false)
        view.findViewById<Button?>(R.id.confirm_button)?.setOnClickListener {
            onClickListener?.onClick()
            dialog?.dismiss()
        }
        return view
    }
}
