/*
 * Builds, but does not show, a title/content dialog; the caller calls show(). An empty content
 * string hides the content view. isSingleButton hides cancel, leaving only confirm.
 */
package com.caldefen.xchfs.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.caldefen.xchfs.R

/** A title/content dialog with a confirm and an optional cancel button; each button dismisses, then runs its callback. */
class BaseDialog private constructor(context: Context) : Dialog(context) {

    companion object {
        @JvmStatic
        fun create(
            context: Context?,
            title: String,
            content: String,
            confirmText: String,
            onConfirm: (() -> Unit)?,
            cancelText: String,
            onCancel: (() -> Unit)?,
            cancelable: Boolean,
            canceledOnTouchOutside: Boolean,
            isSingleButton: Boolean
        ): BaseDialog {
            // A null context fails here with IllegalArgumentException and the given message.
            val dialog = BaseDialog(requireNotNull(context) { "BaseDialog needs a context" })
            // The no-title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_base)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // The !! calls throw if dialog_base lacks any of these ids.
            dialog.findViewById<TextView>(R.id.tv_dialog_title)!!.text = title
            val contentView = dialog.findViewById<TextView>(R.id.tv_dialog_content)!!
            contentView.text = content
            contentView.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
            val confirm = dialog.findViewById<Button>(R.id.btn_dialog_confirm)!!
            confirm.text = confirmText
            confirm.setOnClickListener {
                // The dialog is closed before the callback, so the callback may open another
                // dialog at once.
                dialog.dismiss()
                onConfirm?.invoke()
            }
            val cancel = dialog.findViewById<Button>(R.id.btn_dialog_cancel)!!
            cancel.text = cancelText
            // The cancel text is set even when the button is hidden; it only matters when both
            // buttons show.
            cancel.visibility = if (isSingleButton) View.GONE else View.VISIBLE
            cancel.setOnClickListener {
                dialog.dismiss()
                onCancel?.invoke()
            }
            return dialog
        }
    }
}
