package com.caldefen.xchfs.utils

import android.content.Context
import android.content.pm.PackageManager
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseApplication

/**
 * Reads build facts: the channel string, the app label and the version name. getFlavor works only
 * after BaseApplication.onCreate has set mContext.
 */
object APKVersionCodeUtils {

    /** The channel name of this build, from R.string.channel. */
    fun getFlavor(): String = BaseApplication.mContext.getString(R.string.channel)

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * A null context, an unknown package and a missing versionName all give an empty string, never
     * null.
     */
    fun getVerName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
