/*
 * Builds FileInfo records and list display values for local files, and passes files to other apps.
 * FileInfo creation, FormetFileSize and getFileTypeImageId feed file rows. openFileByPath and
 * shareFile both go through startWithFile, which rejects a missing path or a folder. It then turns
 * the file into a content Uri from the app's FileProvider, picks a MIME type from the lowercased
 * suffix, and shows a toast instead of throwing when the provider or the system refuses.
 */
package com.caldefen.xchfs.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.caldefen.xchfs.R
import com.caldefen.xchfs.bean.FileInfo
import java.io.File
import java.util.Locale

object FileUtil {
    /**
     * These sets are matched against the suffix after it is lowercased, so "a.DOC" gets the Word
     * icon too.
     */
    private val WORD = setOf("doc", "docx", "wps")
    private val PPT = setOf("ppt", "pptx")
    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

    /**
     * lastModified is in milliseconds, which is the unit DateUtil.TimeYMDHM expects.
     */
    fun getFileInfoFromFile(file: File): FileInfo = FileInfo(
        fileName = file.name,
        filePath = file.absolutePath,
        fileSize = file.length(),
        time = DateUtil.TimeYMDHM(file.lastModified().toString())
    )

    /** The icon for the file type of [path], chosen by its suffix. */
    fun getFileTypeImageId(context: Context, path: String?): Int = when (suffix(path)) {
        in WORD -> R.drawable.icon_file_word
        in PPT -> R.drawable.icon_file_ppt
        "pdf" -> R.drawable.icon_file_pdf
        in IMAGE -> R.drawable.icon_file_image
        else -> R.drawable.icon_file_other
    }

    /** e.g. 512 -> "512.00B", 1536 -> "1.50KB". */
    fun FormetFileSize(size: Long): String = when {
        // Each branch divides by the unit of its range. Locale.ROOT keeps "." as the decimal mark
        // on every device locale. For example, 2048 gives 2048 / 1024.0 = 2.0, so "2.00KB".
        size < 1024 -> "%.2fB".format(Locale.ROOT, size.toDouble())
        size < 1024L * 1024 -> "%.2fKB".format(Locale.ROOT, size / 1024.0)
        // Rounding happens after the range check, so 1048575 bytes prints as "1024.00KB" rather
        // than "1.00MB".
        size < 1024L * 1024 * 1024 -> "%.2fMB".format(Locale.ROOT, size / (1024.0 * 1024))
        else -> "%.2fGB".format(Locale.ROOT, size / (1024.0 * 1024 * 1024))
    }

    /**
     * The read grant lets the viewing app open the content Uri, which it could not read otherwise.
     */
    fun openFileByPath(context: Context, path: String?) = startWithFile(context, path) { uri, type ->
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    fun shareFile(context: Context, path: String?) = startWithFile(context, path) { uri, type ->
        val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser wraps the send intent, so the user picks the target app.
        Intent.createChooser(send, "分享文件")
    }

    /**
     * A null path becomes File(""), and a name without a dot gives "". Both fall to the "other"
     * icon. Only the last suffix counts, so "x.docx.bak" gives "bak".
     */
    private fun suffix(path: String?): String = File(path.orEmpty()).extension.lowercase(Locale.ROOT)

    /** Starts the intent [build] makes from the file's content Uri (readable by the receiver) and MIME type. */
    private fun startWithFile(context: Context, path: String?, build: (Uri, String) -> Intent) {
        val file = path?.let { File(it) }
        // toast returns Unit, so this line both reports the problem and ends the function.
        if (file == null || !file.isFile) return toast(context, "文件不存在")
        try {
            // The authority must match a FileProvider the app declares. getUriForFile throws
            // IllegalArgumentException for a file outside that provider's paths, which the second
            // catch turns into a toast.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(path)) ?: "*/*"
            val intent = build(uri, type)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toast(context, "没有可以打开该文件的应用")
        } catch (e: IllegalArgumentException) {
            toast(context, "无法访问该文件")
        }
    }
}
