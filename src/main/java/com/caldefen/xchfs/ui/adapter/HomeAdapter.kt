/*
 * Binds file entries into rows showing a name, a formatted size, a time and a cover, which is the
 * file itself in photo mode or a type icon otherwise. Tapping a row toggles its selection, keeping
 * each item's isSelected flag and the imageTypeData list in step, and getList returns that list to
 * callers. For non-members, rows from position 3 on show a VIP marker and hide the checkbox, and a
 * tap forwards to the item listener instead of selecting.
 */
package com.caldefen.xchfs.ui.adapter

import android.content.Intent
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

class HomeAdapter  : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_folder_data_rv_item),
    LoadMoreModule {

    var isPhoto = false
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null
    /**
     * Holds selected items in tap order. An item is added when its flag turns on and removed when
     * it turns off, so the flag and list membership stay aligned.
     */
    private var imageTypeData: ArrayList<FileInfo> = arrayListOf()
    lateinit var intent: Intent
    public  fun getList() : ArrayList<FileInfo>{
       return  imageTypeData
    }


    fun setBoolean(data: Boolean) {
        isPhoto = data
    }

    //实现点击监听接口接口
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    //实现长按监听
    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }


    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }


    override fun convert(helper:BaseViewHolder, item: FileInfo) {
        helper.setText(R.id.tv_content,item.fileName)
        helper.setText(R.id.tv_size,FileUtil.FormetFileSize(item.fileSize))
        helper.setText(R.id.tv_time,item.time)
        // isPhoto is read at bind time, so changing it through setBoolean affects only rows bound
        // afterwards.
        if (isPhoto) {
            Glide.with(context).load(item.filePath).into(helper.getView<ImageView>(R.id.iv_cover))
        } else {
            Glide.with(
                context
            )
                .load(FileUtil.getFileTypeImageId(context, item.filePath))
                .fitCenter()
                .into(helper.getView<ImageView>(R.id.iv_cover))
        }
        // Captured at bind. Both listeners below are replaced on every bind, so the captured value
        // matches the row's latest bind.
        val pos = helper.layoutPosition
        helper.getView<RelativeLayout>(R.id.rl_main).setOnClickListener { v: View? ->
            // Non-members may only select the first three items
            if(pos >= 3 && !SaveUtil.getMember()){
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(pos, item, isPhoto)
                }
            }else{
                if (item.isSelected) {
                    imageTypeData.remove(item)
                    item.isSelected = false
                }else {
                    imageTypeData.add(item)
                    item.isSelected = true
                }
                helper.getView<View>(R.id.checkbox).setSelected(item.isSelected)
            }
        }
        helper.getView<RelativeLayout>(R.id.rl_main).setOnLongClickListener { v: View? ->
            mLongItemClickListener!!.onItemLongClick(pos, item)
            false
        }
        // Restores the checkbox state from the item so a recycled view doesn't show another item's
        // selection.
        helper.getView<View>(R.id.checkbox).setSelected(item.isSelected)
        // Example: for a non-member, the row at position 3 shows the VIP image and an INVISIBLE
        // checkbox, which still takes up layout space, unlike GONE.
        if(pos >= 3 && !SaveUtil.getMember()){
            helper.getView<ImageView>(R.id.vip_img2).setVisibility(View.VISIBLE)
            helper.getView<View>(R.id.checkbox).setVisibility(View.INVISIBLE)
        }else{
            helper.getView<ImageView>(R.id.vip_img2).setVisibility(View.GONE)
            helper.getView<View>(R.id.checkbox).setVisibility(View.VISIBLE)
        }
    }

}
