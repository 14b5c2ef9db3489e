package com.caldefen.xchfs.bean

/**
 * requestVipSet response: the VIP page layout. The requestOpenTime response has the shape of
 * DataBeanX (data.open_time).
 */
class VipSetBean(val data: DataBeanX?) {

    class DataBeanX(val data: DataBean)

    class DataBean(
        /** Seconds the splash ad may take to load. */
        val open_time: Int,
        /** 1: primary layout with the sections below; otherwise the news layout. */
        val is_head: Int,
        val visit_id: Int,
        val visit: Section?,
        val material_id: Int,
        val material: Section?,
        val is_top: Int,
        val top: Section?,
        val is_exchange: Int,
        val head_id: Int,
        val head: Section?,
        val remark_id: Int,
        val remark: Remark?
    )

    class Section(val content: String)

    /** Remark lines; each element is a string. */
    class Remark(val content: List<Any>)
}
