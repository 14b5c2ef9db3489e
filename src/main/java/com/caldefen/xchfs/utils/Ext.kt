package com.caldefen.xchfs.utils

import android.content.Context
import android.view.View
import android.widget.Toast

fun View.click(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/** true for a non-null value that is not an empty string. */
fun Any?.isNotNull(): Boolean = this != null && (this !is CharSequence || this.isNotEmpty())

@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean = value.isNotNull()
