/*
 * Binds file entries into grid cells showing a formatted size and a cover, which is the file
 * itself in photo mode or a type icon otherwise. A tap on the card is forwarded to the item
 * listener. A tap on the check area first notifies the more listener and then, when allowed,
 * toggles selection in both the item's isSelected flag and the imageTypeData list returned by
 * getList. Whether a cell may toggle depends on the isMember field. Whether it shows the blur and
 * VIP overlay depends on SaveUtil.getMember().
 */
package com.caldefen.xchfs.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mmin18.widget.RealtimeBlurView
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.utils.FileUtil
import com.caldefen.xchfs.utils.SaveUtil

class ImgAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_folder_img),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnMoreClickListener: OnMoreClickListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null
    /**
     * Selected items in tap order, kept in step with each item's isSelected flag.
     */
    private var imageTypeData: ArrayList<FileInfo> = arrayListOf()
    lateinit var intent: Intent
    public  fun getList() : ArrayList<FileInfo>{
        return  imageTypeData
    }

    var isPhoto = false

    /**
     * Set through isMember(Boolean) or directly. It gates only selection toggling, not the overlay
     * drawn in convert.
     */
    var isMember = false
    fun isMember(data : Boolean){
        this.isMember =  data
    }
    fun setBoolean(data: Boolean) {
        isPhoto = data
    }

    //实现点击监听接口接口
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    //实现点击监听接口接口
    interface OnMoreClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    //实现长按监听
    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    fun setOnMoreClickListener(mOnMoreClickListener: OnMoreClickListener) {
        this.mOnMoreClickListener = mOnMoreClickListener
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }

    override fun convert(helper: BaseViewHolder, item: FileInfo) {
        helper.setText(R.id.text, FileUtil.FormetFileSize(item.fileSize))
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
        // Captured once per bind. The listeners below are re-created on each bind, so they always
        // use this value.
        val pos = helper.layoutPosition
        helper.getView<CardView>(R.id.rl_main).setOnClickListener { v: View? ->
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(pos, item, isPhoto)
            }

        }
        // The more listener is called on every tap here, whether or not the toggle below is
        // permitted.
        helper.getView<LinearLayout>(R.id.checkLin).setOnClickListener { v: View? ->
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener!!.onItemClick(pos, item, isPhoto)
            }
            // Non-members may only select the first six items
            if(pos < 6  || isMember){
                if (item.isSelected) {
                    imageTypeData.remove(item)
                    item.isSelected = false
                }else {
                    imageTypeData.add(item)
                    item.isSelected = true
                }
                // Updates only this cell's checkbox. No notify call is made, so other views bound
                // to the same item are not refreshed.
                helper.getView<ImageView>(R.id.checkbox).setSelected(item.isSelected)
            }
        }
        helper.getView<CardView>(R.id.rl_main).setOnLongClickListener { v: View? ->
            mLongItemClickListener!!.onItemLongClick(pos, item)
            false
        }
        // For non-members, cells from position 6 on get the blur and VIP image and a GONE
        // checkbox. For example, position 5 keeps its checkbox while position 6 is covered.
        if(pos >= 6 && !SaveUtil.getMember()){
            helper.getView<ImageView>(R.id.checkbox).setVisibility(View.GONE)
            helper.getView<RealtimeBlurView>(R.id.blurView).setVisibility(View.VISIBLE)
            helper.getView<ImageView>(R.id.vip_img1).setVisibility(View.VISIBLE)
        }else{
            helper.getView<ImageView>(R.id.checkbox).setVisibility(View.VISIBLE)
            helper.getView<RealtimeBlurView>(R.id.blurView).setVisibility(View.GONE)
            helper.getView<ImageView>(R.id.vip_img1).setVisibility(View.GONE)
        }

    }

}
