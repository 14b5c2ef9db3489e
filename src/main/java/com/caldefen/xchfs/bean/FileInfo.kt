package com.caldefen.xchfs.bean

/** A file found on the device or in the export folder. */
data class FileInfo(
    var fileName: String = "",
    var filePath: String = "",
    var fileSize: Long = 0,
    var time: String = "",
    var isSelected: Boolean = false
)
