package com.caldefen.xchfs.bean

/**
 * requestChannel response: the settings of the app's distribution channel (flavor). Only the first
 * entry of data is read.
 */
class ChannelBean(val data: List<DataBean>?) {

    class DataBean(
        /** 1: check the user before entering (VIP page for new non-members), -1: go straight home. */
        val status: Int,
        /** Highest login count for which a non-member is still sent to the VIP page. */
        val statusNum: Int,
        /** Payment route code, e.g. "sand", "alipay", or "false" when recharge is suspended. */
        val pay_status: String,
        /** 1 while the channel is under store review. */
        val is_audit: Int
    ) {
        fun getIsAudit(): Boolean = is_audit == 1
    }
}
