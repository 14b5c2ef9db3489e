/*
 * Shows user evaluations, the EvaluateUserBean items nested in EngineerBean, as
 * item_engineer_words rows in a load-more capable list. Each row gets three text fields.
 */
package com.caldefen.xchfs.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.EngineerBean

class WordsAdapter :
    BaseQuickAdapter<EngineerBean.DataBean.SwitchBean.EngineerBean.EvaluateUserBean, BaseViewHolder>(
        R.layout.item_engineer_words),LoadMoreModule {

    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: EngineerBean.DataBean.SwitchBean.EngineerBean.EvaluateUserBean) {
        // The user label is taken from item.mobile as given, with no formatting.
        holder.setText(R.id.tv_user, item.mobile)
        holder.setText(R.id.tv_time, item.date)
        holder.setText(R.id.tv_content, item.content)

    }



}
