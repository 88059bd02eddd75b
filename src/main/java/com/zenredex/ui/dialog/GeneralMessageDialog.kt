/*
 * Shows a modal message with a title, a description and one or two buttons, using
 * BaseDialogFragment's layout and binding hooks. Callers fill the public fields, usually through
 * Builder, which copies its values into a new instance. This has to happen before the views are
 * bound, because bindViews reads the fields at that point. bindViews resolves each text and wires
 * each button either to its listener or to a plain dismiss. None of these values are written to
 * the Bundle.
 */
package com.zenredex.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zenredex.base.BaseDialogFragment
import com.loltw.R

class GeneralMessageDialog : BaseDialogFragment() {

    /**
     * An empty string or a 0 id means unset, and for each text a nonzero id takes precedence over
     * the string.
     */
    var title = ""
    var titleId = 0
    var image = 0
    var desc = ""
    var descId = 0
    var leftBtnText = ""
    var leftBtnTextId = 0
    var rightBtnText = ""
    var rightBtnTextId = 0
    /**
     * When a listener is null, its button just dismisses. When it is set, the button calls it and
     * does not dismiss, so the listener has to close the dialog itself.
     */
    var leftBtnListener: DialogInterface.OnClickListener? = null
    var rightBtnListener: DialogInterface.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One rebuilt by the system, as on rotation, has lost these fields and the listeners, so
        // it closes rather than show empty; the screen that opened it can open it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun bindViews(dialogView: View) {
        // For example, title "Hi" with titleId set to a string resource shows the resource text,
        // titleId 0 shows "Hi", and with both unset the title is empty.
        if (titleId == 0) dialogView.findViewById<TextView>(R.id.titleTextView)?.text = title else dialogView.findViewById<TextView>(R.id.titleTextView)?.text = getString(titleId)
        if (descId == 0) dialogView.findViewById<TextView>(R.id.descTextView)?.text = desc else dialogView.findViewById<TextView>(R.id.descTextView)?.text = getString(descId)
        dialogView.findViewById<Button>(R.id.leftButton)?.let {
            if (leftBtnTextId == 0) it.text = leftBtnText else it.text = getString(leftBtnTextId)
            it.setOnClickListener {
                if (leftBtnListener == null) {
                    dismiss()
                } else {
                    // Passes the dialog and 0 as the which argument, the same value the right
                    // button passes.
                    leftBtnListener?.onClick(dialog, 0)
                }
            }
        }
        // The divider and right button are made visible only when some right text is set, by id or
        // by string; otherwise they keep the layout's own visibility. The left button has no such
        // check and is always bound when found.
        if (rightBtnTextId != 0 || rightBtnText.isNotEmpty()) {
            dialogView.findViewById<View>(R.id.buttonDivider).visibility = View.VISIBLE
            dialogView.findViewById<Button>(R.id.rightButton)?.let {
                if (rightBtnTextId == 0) it.text = rightBtnText else it.text = getString(rightBtnTextId)
                it.setOnClickListener {
                    if (rightBtnListener == null) {
                        dismiss()
                    } else {
                        rightBtnListener?.onClick(dialog, 0)
                    }
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_general_message
    }

    override fun onDialogPrepared() {

    }

    /**
     * Returns a new, empty Builder that does not read this instance's fields.
     */
    fun builder(): Builder {
        return Builder()
    }

    /**
     * Uses the same unset defaults as the dialog, so anything not set here stays empty or 0, and
     * each setter returns this builder for chaining.
     */
    class Builder {
        private var title = ""
        private var titleId = 0
        private var image = 0
        private var desc = ""
        private var descId = 0
        private var leftBtnText = ""
        private var leftBtnTextId = 0
        private var rightBtnText = ""
        private var rightBtnTextId = 0
        private var leftBtnListener: DialogInterface.OnClickListener? = null
        private var rightBtnListener: DialogInterface.OnClickListener? = null

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun titleId(titleId: Int): Builder {
            this.titleId = titleId
            return this
        }

        fun image(image: Int): Builder {
            this.image = image
            return this
        }

        fun desc(desc: String): Builder {
            this.desc = desc
            return this
        }

        fun descId(descId: Int): Builder {
            this.descId = descId
            return this
        }

        fun leftBtnText(leftBtnText: String): Builder {
            this.leftBtnText = leftBtnText
            return this
        }

        fun leftBtnTextId(leftBtnTextId: Int): Builder {
            this.leftBtnTextId = leftBtnTextId
            return this
        }

        fun leftBtnListener(leftBtnListener: DialogInterface.OnClickListener): Builder{
            this.leftBtnListener = leftBtnListener
            return this
        }

        fun rightBtnText(rightBtnText: String): Builder {
            this.rightBtnText = rightBtnText
            return this
        }

        fun rightBtnTextId(rightBtnTextId: Int): Builder {
            this.rightBtnTextId = rightBtnTextId
            return this
        }

        fun rightBtnListener(rightBtnListener: DialogInterface.OnClickListener): Builder{
            this.rightBtnListener = rightBtnListener
            return this
        }

        /**
         * Each call makes a new dialog, so one builder can produce several dialogs sharing the
         * same listener objects.
         */
        fun build(): GeneralMessageDialog {
            val dialog = GeneralMessageDialog()
            dialog.title = title
            dialog.titleId = titleId
            dialog.image = image
            dialog.desc = desc
            dialog.descId = descId
            dialog.leftBtnText = leftBtnText
            dialog.leftBtnTextId = leftBtnTextId
            dialog.leftBtnListener = leftBtnListener
            dialog.rightBtnText = rightBtnText
            dialog.rightBtnTextId = rightBtnTextId
            dialog.rightBtnListener = rightBtnListener
            return dialog
        }
    }
}
