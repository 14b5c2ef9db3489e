/*
 * builder creates the dialog and wires both buttons, so it must run before show, or the lateinit
 * field throws. Listeners are read when a button is clicked, so they may be set before or after
 * builder.
 */
package com.caldefen.xchfs.ui.view

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import com.caldefen.xchfs.R

/** Privacy consent dialog: it cannot be dismissed except by agreeing or disagreeing. */
class ServiceDialog(private val context: Context) {
    private lateinit var dialog: Dialog
    private var onClickItemListener: OnClickItemListener? = null
    private var onCancelClickListener: OnCancelClickListener? = null

    fun builder(): ServiceDialog {
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_service)
            // Together with the next line this blocks Back and outside touches, so only a button
            // closes the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        dialog.findViewById<Button>(R.id.btn_agree)!!.setOnClickListener {
            // The dialog closes before the listener runs; with no listener set the click only
            // closes it.
            dialog.dismiss()
            onClickItemListener?.onItemClick()
        }
        dialog.findViewById<Button>(R.id.btn_disagree)!!.setOnClickListener {
            dialog.dismiss()
            onCancelClickListener?.onCancelClick()
        }
        return this
    }

    fun setOnClickItemListener(listener: OnClickItemListener): ServiceDialog {
        onClickItemListener = listener
        return this
    }

    fun setOnCancelListener(listener: OnCancelClickListener): ServiceDialog {
        onCancelClickListener = listener
        return this
    }

    fun show() {
        dialog.show()
    }

    interface OnClickItemListener {
        fun onItemClick()
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }
}
