/*
 * Binds download-record entries into rows of a load-more list. Each bind loads a type icon through
 * Glide, fills the title, time and size with fallbacks, and wires three click paths. Callers
 * register the delete, more and layout listeners through the setters. The more and layout handlers
 * are attached only if their listener was already set at bind time. The delete handler is
 * installed once per view and checks for a listener when clicked. Positions passed to listeners
 * are read when the click happens.
 */
package com.caldefen.xchfs.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.DownloadListBean
import com.caldefen.xchfs.utils.DateUtil
import com.caldefen.xchfs.utils.FileUtil
import com.caldefen.xchfs.utils.click
import com.caldefen.xchfs.utils.isNotNull

class Home2Adapter : BaseQuickAdapter<DownloadListBean.DataBean, BaseViewHolder>(R.layout.item_rv_recoder),
    LoadMoreModule {
    /**
     * Checked for null on each click, so it may be set before or after rows are bound.
     */
    private var mDeleteClickListener: OnDeleteClickListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    override fun convert(helper: BaseViewHolder, item: DownloadListBean.DataBean) {
        // 缩略图
        Glide.with(
            context
        )
            .load(FileUtil.getFileTypeImageId(context,item.url))
            .fitCenter()
            .into(helper.getView<ImageView>(R.id.imageView))

        // When isNotNull is false, the fixed placeholder is written so a recycled view doesn't
        // keep the previous row's title.
        if (item.title.isNotNull()) {
            helper.setText(R.id.tvTitle, item.title)
        } else {
            helper.setText(R.id.tvTitle, "标题")
        }
        // The value is scaled and passed as a string, e.g. "1700000000" becomes "1700000000000";
        // otherwise the field is cleared so recycled rows show no stale time.
        if (item.create_time.isNotNull()) {
            // create_time is in seconds
            helper.setText(R.id.tvTime, DateUtil.TimeYMDHM((item.create_time.toLong() * 1000L).toString()))
        } else {
            helper.setText(R.id.tvTime, "")
        }
        val deleteTv: View = helper.getView(R.id.tv_delete)
        // The tag is refreshed on every bind. The delete listener is attached only once per view,
        // so it reads the position, and the entry there, from the tag, not from the first bind.
        deleteTv.tag = helper.layoutPosition
        if (!deleteTv.hasOnClickListeners()) {
            deleteTv.setOnClickListener { v: View ->
                if (mDeleteClickListener != null) {
                    mDeleteClickListener!!.onDeleteClick(v, v.tag as Int, getItem(v.tag as Int))
                }
            }
        }

        if (item.size.isNotNull()) {
            // The size is shown as stored with an M suffix, e.g. "12.5" gives "12.5M"; no unit
            // conversion happens here.
            helper.setText(R.id.tvSize, item.size + "M")
        } else {
            helper.setText(R.id.tvSize, "0M")
        }
        // Attached only if a listener exists at bind time, so rows bound before the setter runs
        // get no handler until they are rebound.
        if (mOnItemClickListener != null) {
            helper.getView<ImageView>(R.id.ivMore).click {
                val pos = helper.layoutPosition
                mOnItemClickListener?.onItemClick(pos, helper.getView<View>(R.id.ivMore), item)
            }
        }
        if (mOnLayoutListener != null) {
            helper.getView<LinearLayout>(R.id.layoutView).click {
                val pos = helper.layoutPosition
                mOnLayoutListener?.onItemClick(pos, helper.getView<View>(R.id.layoutView), item)
            }
        }
    }

    //实现删除监听接口接口
    interface OnDeleteClickListener {
        fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean)
    }

    //实现点击监听
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean)
    }
    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View,item: DownloadListBean.DataBean)
    }
    //删除
    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mDeleteClickListener = listener
    }
//    点击更多
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
//点击布局
    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

}
