/*
 * Reads the current screen size from the display metrics, in pixels or in dp; dp is pixels divided
 * by density, e.g. 1080 px at density 3.0 gives 360 dp.
 */
package com.caldefen.xchfs.advertisement

import android.content.Context

object UIUtils {

    fun getScreenWidthDp(context: Context): Float =
        context.resources.displayMetrics.let { it.widthPixels / it.density }

    fun getScreenWidthInPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun px2dip(context: Context, pxValue: Int): Float = pxValue / context.resources.displayMetrics.density
}
