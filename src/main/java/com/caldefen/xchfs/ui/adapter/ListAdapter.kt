/*
 * Binds text entries into a selectable list. A selected item gets a highlight text color, a white
 * background and a visible indicator view; the others get black text and the list color. Row taps
 * go to the registered listener along with the item and its content.
 */
package com.caldefen.xchfs.ui.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.PublicBean

class ListAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_list),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    var prePos = 0

    //实现点击监听接口接口
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PublicBean, data: String)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }


    override fun convert(helper: BaseViewHolder, item: PublicBean) {
        helper.setText(R.id.tvContent,item.content)
        // Styling comes only from item.isSelected. The adapter itself never changes the flag, so
        // moving the highlight depends on callers updating it and rebinding.
        if(item.isSelected){
            helper.setTextColor(R.id.tvContent, ContextCompat.getColor(context, R.color.bt_color));
            helper.setBackgroundColor(R.id.lin,ContextCompat.getColor(context, R.color.white))
            helper.getView<View>(R.id.view).visibility = View.VISIBLE
        }else{
            helper.setTextColor(R.id.tvContent, ContextCompat.getColor(context, R.color.black));
            helper.setBackgroundColor(R.id.lin,ContextCompat.getColor(context, R.color.list_color))
            helper.getView<View>(R.id.view).visibility = View.GONE
        }
        helper.getView<LinearLayout>(R.id.lin).setOnClickListener { v: View? ->
            if (mOnItemClickListener != null) {
                // layoutPosition is read at click time, so it reflects the row's current place in
                // the list.
                mOnItemClickListener!!.onItemClick(helper.layoutPosition, item, item.content)
            }
        }
    }

}
