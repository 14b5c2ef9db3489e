package com.caldefen.xchfs.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm"; "" if [millis] is not a number. */
    fun TimeYMDHM(millis: String): String {
        val time = millis.trim().toLongOrNull() ?: return ""
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
    }
}
