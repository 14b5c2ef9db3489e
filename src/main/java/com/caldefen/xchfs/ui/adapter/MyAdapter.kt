/*
 * Shows a list of drawable resource ids in a RecyclerView, with one image per item_rvone row.
 * onCreateViewHolder inflates a row and caches its icon view once. onBindViewHolder then only
 * swaps the image for the bound position.
 */
package com.caldefen.xchfs.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.R

class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    /**
     * Holds resource ids in display order; getItemCount reports its size, so RecyclerView binds
     * only positions inside it.
     */
    private var list = ArrayList<Int>()

    // ListView的adapter中的方法是 getview()，而RecyclerView 的adapter 中的方法是 onCreateViewHolder()。 以及ViewHolder的解析
    //onCreateViewHolder()返回的值就是给onBindViewHolder()的第一个参数。这是一种复用。
    //onBindViewHolder() 是设置数据的地方。
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rvone, parent,
            false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled holder keeps its old image until this call replaces it.
        holder.ivIcon.setImageResource(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView

        init {
            ivIcon = itemView.findViewById(R.id.iv_item_icon)
        }
    }

}
