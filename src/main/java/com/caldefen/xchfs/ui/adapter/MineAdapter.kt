/*
 * Binds each PublicBean to a layout_mine row for a load-more capable BaseQuickAdapter list. Glide
 * loads whatever item.id holds into the row's image view, and item.content fills its text view.
 */
package com.caldefen.xchfs.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.PublicBean

class MineAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_mine),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(
            holder.getView<ImageView>(
                R.id.imageView
            ))
        holder.setText(R.id.tvContent, item.content)
    }

}
