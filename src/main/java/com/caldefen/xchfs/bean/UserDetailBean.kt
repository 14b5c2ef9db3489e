package com.caldefen.xchfs.bean

/** requestUserDetail response. */
class UserDetailBean(val data: DataBean?) {

    class DataBean(
        val id: Int,
        val name: String?,
        val avatar: String?,
        /**
         * Membership expiry in seconds since the epoch; null (left by Gson) for a non-member.
         * Declared non-null on purpose: Home4Fragment reads it as `result?.data!!.member_time`
         * after a null check, and Kotlin cannot smart-cast through `!!.`, so a `String?` here
         * would not compile there. Callers must still compare it with null before use.
         */
        val member_time: String,
        /** 7 is a membership counted in uses (see remain_num). */
        val member_type: Int,
        val remain_num: Int,
        val login_num: Int,
        /** 1 once the user chose to continue as a tourist. */
        val is_tourist: Int
    )
}
