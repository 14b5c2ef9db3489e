package com.caldefen.xchfs.utils

object MD5Utils {

    /** The entries of [map] in ascending key order. */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> = map.entries.sortedBy { it.key }
}
