package com.caldefen.xchfs.bean

/** requestVipList response: the membership tiers. */
class VipListResponse(val data: MutableList<DataBean>?) {

    class DataBean(
        val id: Int,
        /** Sale price in yuan, e.g. "30.00". */
        val money: String,
        /** List price in yuan, e.g. "68.00". */
        val originalMoney: String,
        /** Length of the membership in days. */
        val day_time: Int,
        /** Price note, e.g. the price per day. */
        val avg: String
    )
}
