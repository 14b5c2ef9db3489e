/*
 * Lists VIP price plans from VipListResponse.DataBean rows. Each row shows the formatted price,
 * the duration and a remark. A tap on the row's purchase view reports the row position and that
 * view to an optional listener. The listener must be set before rows are bound.
 */
package com.caldefen.xchfs.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.VipListResponse
import com.caldefen.xchfs.utils.StringUtil

class VipPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_vip_price),LoadMoreModule {
     interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    /**
     * Null until setOnItemClickListener is called; convert checks it before wiring clicks.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        // The price passes through StringUtil.ifMoney and is prefixed with "¥".
        holder.setText(R.id.tvPrice, "¥" + StringUtil.ifMoney(item.money))
        // For example, a day_time of 30 is shown as "30天".
        holder.setText(R.id.tvContent, item.day_time.toString()+"天")
        holder.setText(R.id.tvRemark, item.avg)
        // Rows bound while no listener is set get no purchase click handler.
        if (mOnItemClickListener != null) {
            holder.getView<TextView>(R.id.purchase).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is read at click time rather than bind time, so it matches the
                    // row's current place in the list.
                    val pos = holder.layoutPosition
                    mOnItemClickListener?.onItemClick(pos,holder.getView(R.id.purchase))
                }
            })
        }

    }

}
