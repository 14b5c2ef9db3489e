// Stand-in for a third-party alert-dialog helper: a plain two-button android.app.AlertDialog
// (left text = negative button, right text = positive button), shown and returned.
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {
    @JvmStatic
    fun showDialog(
        context: Context?,
        title: String,
        content: String,
        leftText: String,
        rightText: String,
        cancelable: Boolean,
        leftListener: DialogInterface.OnClickListener?,
        rightListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val ctx = requireNotNull(context) { "MMAlertDialog needs a context" }
        val dialog = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton(leftText, leftListener)
            .setPositiveButton(rightText, rightListener)
            .setCancelable(cancelable)
            .create()
        dialog.show()
        return dialog
    }
}
