/*
 * Binds PublicBean rows for the VIP remarks; implementing LoadMoreModule turns on the adapter's
 * load-more support.
 */
package com.caldefen.xchfs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.PublicBean

/**
 * Rows use item_rv_vip_remark, which must provide tvContent; each row shows item.content.
 */
class VipRemarkAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_vip_remark), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // Called for each bound row; remark, id and isSelected are not shown.
        holder.setText(R.id.tvContent, item.content)
    }
}
