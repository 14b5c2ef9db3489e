package com.caldefen.xchfs.utils

import java.io.File

object BooleanUtil {

    /** Absolute paths of the files (not folders) directly in [path], sorted; empty if there are none. */
    fun getFilesAllName(path: String): List<String> =
        File(path).listFiles()?.filter { it.isFile }?.map { it.absolutePath }?.sorted().orEmpty()

    fun isFileExitFile(path: String): Boolean = File(path).exists()
}
