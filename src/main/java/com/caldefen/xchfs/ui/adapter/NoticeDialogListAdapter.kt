/*
 * Renders a list of strings as buttons inside a dialog, one item_rv_notice_dialog row per string.
 * A tap on a button forwards the row's index and text to the item listener held by the
 * NoticeDialog, then closes the dialog. A null list yields zero rows.
 */
package com.caldefen.xchfs.ui.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.R
import com.caldefen.xchfs.ui.view.NoticeDialog

/**
 * context supplies the inflater; actionBottomDialog is read for its item listener, and dialog is
 * dismissed after any item tap.
 */
class NoticeDialogListAdapter (    private val context: Context,
                               private val mList: List<String>?,
                               private val actionBottomDialog: NoticeDialog,
                               private val dialog: Dialog)
    : RecyclerView.Adapter<NoticeDialogListAdapter.MyViewHolder>() {
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so no row is bound then; the check also lets
        // mList be used as non-null below.
        if (mList == null) return
        holder.btDialog.text = mList[position]
        // The listener is read at bind time. Rows bound before it is set get no click handler
        // until they are bound again.
        if (actionBottomDialog.mOnClickItemListener != null) {
            holder.btDialog.setOnClickListener { //holder.getLayoutPosition()在 动态删除或增加时 动态的获取当前位置
                actionBottomDialog.mOnClickItemListener!!.onItemClick(holder.layoutPosition, mList[holder.layoutPosition])
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dialog.dismiss()
            }

        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_rv_notice_dialog, parent, false)
        return MyViewHolder(view)
    }

    class MyViewHolder  //构造方法，获取子项控件
    (view: View) : RecyclerView.ViewHolder(view) {
         var clickLayout: LinearLayout
         var btDialog: Button

        init {
            clickLayout = view.findViewById(R.id.item_click_layout)
            btDialog = view.findViewById(R.id.btDialog)
        }
    }

}
