package com.caldefen.xchfs.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * App state kept in SharedPreferences. Properties whose getX()/setX() functions also exist get other
 * JVM accessor names, so both forms read and write the same stored value.
 */
object SaveUtil {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("save_util", Context.MODE_PRIVATE)
    }

    @get:JvmName("tokenValue")
    @set:JvmName("tokenValue")
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()

    /** true until the privacy consent has been handled; the splash shows the consent dialog while true. */
    var private: Boolean
        get() = sp.getBoolean("private", true)
        set(value) = sp.edit().putBoolean("private", value).apply()

    @get:JvmName("memberValue")
    @set:JvmName("memberValue")
    var member: Boolean
        get() = sp.getBoolean("member", false)
        set(value) = sp.edit().putBoolean("member", value).apply()

    var memberNum: Int
        get() = sp.getInt("memberNum", 0)
        set(value) = sp.edit().putInt("memberNum", value).apply()

    var remainNum: Int
        get() = sp.getInt("remainNum", 0)
        set(value) = sp.edit().putInt("remainNum", value).apply()

    @get:JvmName("examineValue")
    @set:JvmName("examineValue")
    var examine: Boolean
        get() = sp.getBoolean("examine", false)
        set(value) = sp.edit().putBoolean("examine", value).apply()

    fun getToken(): String? = token

    fun setToken(token: String?) {
        this.token = token
    }

    fun getMember(): Boolean = member

    fun getExamine(): Boolean = examine

    fun setExamine(examine: Boolean) {
        this.examine = examine
    }

    fun getUserBean(): String? = sp.getString("userBean", null)

    fun setUserBean(userBean: String?) = sp.edit().putString("userBean", userBean).apply()
}
