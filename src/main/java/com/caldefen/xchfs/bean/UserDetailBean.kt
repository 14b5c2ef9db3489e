package com.caldefen.xchfs.bean

/** requestUserDetail response. */
class UserDetailBean(val data: DataBean?) {

    class DataBean(
        val id: Int,
        val name: String?,
        val avatar: String?,
        /** Membership expiry in seconds since the epoch; null for a non-member. */
        val member_time: String?,
        /** 7 is a membership counted in uses (see remain_num). */
        val member_type: Int,
        val remain_num: Int,
        val login_num: Int,
        /** 1 once the user chose to continue as a tourist. */
        val is_tourist: Int
    )
}
