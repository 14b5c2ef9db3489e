/*
 * Collects a list of strings and a listener, then each call to show builds a new dialog whose
 * RecyclerView lists them. The adapter receives this object and the dialog, so it can report a
 * chosen row and close that dialog.
 */
package com.caldefen.xchfs.ui.view

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.R
import com.caldefen.xchfs.ui.adapter.NoticeDialogListAdapter

/** A dialog listing text choices; tapping one reports it to [mOnClickItemListener] and closes the dialog. */
class NoticeDialog(private val context: Context) {
    /** Read by NoticeDialogListAdapter when it binds rows. */
    var mOnClickItemListener: OnClickItemListener? = null
    private var list: List<String> = emptyList()

    /**
     * Returns the same object, so it only starts a call chain.
     */
    fun builder(): NoticeDialog = this

    fun setList(list: List<String>): NoticeDialog {
        // Only the list held when show is called is used; changes afterwards do not reach a dialog
        // already open.
        this.list = list
        return this
    }

    fun setOnClickItemListener(listener: OnClickItemListener): NoticeDialog {
        mOnClickItemListener = listener
        return this
    }

    fun show() {
        // A new Dialog is made on every call, so calling show twice opens two dialogs.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_notice)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.rv_notice)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = NoticeDialogListAdapter(context, list, this, dialog)
        dialog.show()
    }

    interface OnClickItemListener {
        fun onItemClick(position: Int, text: String)
    }
}
