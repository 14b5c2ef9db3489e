package com.caldefen.xchfs.bean

/** A simple list row: an id (often a drawable resource) and its text. */
data class PublicBean(
    var id: Int,
    var content: String,
    var remark: String? = null,
    var isSelected: Boolean = false
)
