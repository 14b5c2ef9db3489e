/*
 * Lists FileInfo entries as item_zip_show rows. Each row shows a type icon, the name, a formatted
 * size and a time. A tap on the row's main layout goes to an OnLayoutListener with the row
 * position, the item and its path. A long press goes to a LongItemClickListener. Both listeners
 * must be set through their setters before any row is touched. A VIP badge is shown or hidden per
 * row from its position and the stored membership state.
 */
package com.caldefen.xchfs.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.utils.FileUtil
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.click

class ZipShowAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_zip_show),LoadMoreModule{

    /**
     * Set only by setLongItemClickListener; a long press before that call throws from the !!.
     */
    private var mLongItemClickListener: LongItemClickListener? = null
    /**
     * Set only by setOnLayoutListener; a tap before that call throws from the !!.
     */
    private var mOnLayoutListener: OnLayoutListener? = null



    interface OnLayoutListener{
        fun onItemClick(pos:Int,item: FileInfo,filePath:String)
    }
    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }
    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        // The icon is chosen by FileUtil.getFileTypeImageId from the file path and scaled with
        // fitCenter.
        Glide.with(context)
            .load(
                FileUtil.getFileTypeImageId(
                    context,
                    item.filePath
                )
            )
            .fitCenter()
            .into(holder.getView<ImageView>(R.id.iv_cover))
        holder.setText(R.id.tv_content, item.fileName)

        // FileUtil.FormetFileSize turns the raw fileSize into display text.
        holder.setText(R.id.tv_size, FileUtil.FormetFileSize(item.fileSize))
        holder.setText(R.id.tv_time, item.time)
        // The position is captured once at bind time and reused by both click handlers and the
        // badge check below.
        val pos = holder.layoutPosition
        holder.getView<RelativeLayout>(R.id.rl_main).click{
            // The path is passed separately from the item, although it is the same item.filePath.
            mOnLayoutListener!!.onItemClick(pos,item, item.filePath)
        }
        holder.getView<RelativeLayout>(R.id.rl_main).setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(view: View): Boolean {
                // The !! requires setLongItemClickListener first; returning true consumes the long
                // press, so the release does not also deliver the normal click.
                mLongItemClickListener!!.onItemLongClick(pos, item)
                return true
            }

        })
        // non-members see a VIP badge from the fourth item on
        if (pos>=3&&!SaveUtil.getMember()){
            // Both branches set visibility because holders are recycled. Position 2 gets GONE, and
            // position 3 for a non-member gets VISIBLE.
            holder.getView<ImageView>(R.id.vip_img2).visibility=View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.vip_img2).visibility=View.GONE
        }
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }

}
