/*
 * Tests DocumentFileActivity, which receives a Gson list of FileInfo in its "file" extra. It
 * copies those files into GanXin/File under external storage, without overwriting existing copies,
 * without copying missing sources and without writing outside that folder. It then sorts the
 * folder into tabs by file type. A tap opens a row and a long press shares it. Non-members are
 * sent to VipActivity for the locked rows. Other tests check that a counted membership spends one
 * use on the stub server, that the whole folder is listed in DocumentCopyActivity, and that
 * media-store rows are sorted into lists by suffix.
 */
package com.caldefen.xchfs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.activity.file.DocumentCopyActivity
import com.caldefen.xchfs.ui.activity.file.DocumentFileActivity
import com.caldefen.xchfs.utils.SaveUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class DocumentTest : AppTest() {
    /**
     * A getter, so the folder is looked up from Environment on every use instead of being fixed at
     * construction.
     */
    private val export get() = File(Environment.getExternalStorageDirectory(), "GanXin/File")

    /**
     * The activity reads the files to import from the "file" extra as Gson JSON.
     */
    private fun documents(files: List<FileInfo>): DocumentFileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DocumentFileActivity::class.java)
        return launch(DocumentFileActivity::class.java, intent.putExtra("file", Gson().toJson(files)))
    }

    /**
     * Reads the name of every row through row(), which binds all rows at once.
     */
    private fun names(activity: android.app.Activity): List<String> {
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        return (0 until recycler.adapter!!.itemCount).map { row(recycler, it).findViewById<TextView>(R.id.tv_content).text.toString() }
    }

    private fun tap(activity: android.app.Activity, position: Int, long: Boolean = false) {
        val main = row(activity.findViewById(R.id.recycler), position).findViewById<View>(R.id.rl_main)
        if (!long) {
            main.performClick()
            return
        }
        // A held press: the release after a long press must not also click the row.
        val time = SystemClock.uptimeMillis()
        // Holding the press past the long-press timeout, plus a margin of 200 ms on the looper
        // clock, lets the long-press fire before the release.
        main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        main.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Runs what the release posted, so any click it caused would show up in nextStarted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun exportCopiesSortsOpensAndShares() {
        // createTempFile gives a unique name, which is then turned into an empty folder.
        val source = File.createTempFile("docs", "").apply { delete(); mkdirs() }
        val given = listOf("a.docx", "b.doc", "c.docx", "d.doc", "e.pptx", "f.pdf", "g.txt", "h.DOC")
            .map { FileInfo(it, File(source, it).apply { writeText("new $it") }.path) }
        export.mkdirs()
        // Already in the export folder, so the copy below must keep "old" rather than the given
        // file's contents.
        File(export, "b.doc").writeText("old")
        val outside = FileInfo("../outside.pdf", File(source, "g.txt").path)
        // A source that does not exist; it must be skipped without a copy and without failing the
        // launch.
        val missing = FileInfo("m.pdf", File(source, "missing.pdf").path)
        val activity = documents(listOf(missing) + given + outside)

        assertEquals("old", File(export, "b.doc").readText())
        assertEquals("new a.docx", File(export, "a.docx").readText())
        assertFalse(File(export.parentFile, "outside.pdf").exists())
        assertFalse(File(export, "m.pdf").exists())
        // Only the Word files are on the first tab, in name order.
        assertEquals(listOf("a.docx", "b.doc", "c.docx", "d.doc"), names(activity))
        activity.findViewById<View>(R.id.wx).performClick()
        // The wx button switches to the PowerPoint files and the qq button to the PDFs.
        assertEquals(listOf("e.pptx"), names(activity))
        activity.findViewById<View>(R.id.qq).performClick()
        assertEquals(listOf("f.pdf"), names(activity))

        activity.findViewById<View>(R.id.all).performClick()
        tap(activity, 0)
        // ACTION_VIEW is the intent FileUtil.openFileByPath starts.
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
        tap(activity, 3)
        // Row 3 is locked for a non-member, so a tap leads to VipActivity instead.
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(activity, 3, long = true)
        // A long press on a locked row starts nothing.
        assertNull(nextStarted())
        tap(activity, 0, long = true)
        // ACTION_CHOOSER is what FileUtil.shareFile starts. The null that follows shows the
        // release did not also open the row.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
        assertNull(nextStarted())

        SaveUtil.member = true
        // Empty input, yet row 3 exists, because the export folder still holds the files copied
        // above.
        val member = documents(emptyList())
        tap(member, 3)
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
        tap(member, 3, long = true)
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
    }

    @Test
    fun countedMemberSpendsOneUse() {
        val token = login()
        // The server and the stored counters start at 7 and 2. Opening the activity must bring
        // remainNum down to 1 both locally and in the server's remain_num.
        server.grantMembership(token, 30, 7, 2)
        SaveUtil.memberNum = 7
        SaveUtil.remainNum = 2
        documents(emptyList())
        waitFor("the spent use") { SaveUtil.remainNum == 1 }
        assertEquals(1, server.user(token)!!.get("remain_num").asInt)

        // With memberNum at 1, the launch must not spend a use; settle gives any request time to
        // finish before the server is checked.
        SaveUtil.memberNum = 1
        documents(emptyList())
        settle()
        assertEquals(1, server.user(token)!!.get("remain_num").asInt)
    }

    @Test
    fun allExportedDocumentsAreListed() {
        export.mkdirs()
        File(export, "x.pdf").writeText("x")
        File(export, "y.pptx").writeText("y")
        // The allTV button starts DocumentCopyActivity, which the test then launches with that
        // same intent.
        documents(emptyList()).findViewById<View>(R.id.allTV).performClick()
        val all = nextStarted()!!
        assertEquals(DocumentCopyActivity::class.java.name, all.component!!.className)
        // Both files in the folder are listed in name order, whatever their type.
        assertEquals(listOf("x.pdf", "y.pptx"), names(launch(DocumentCopyActivity::class.java, all)))
    }

    /** The media store's files table, in SQLite, so the activity's selections run for real. */
    class MediaFiles : ContentProvider() {
        /**
         * An in-memory database, from create(null), with just the columns of the media store's
         * files table that the activity selects.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("create table files (_id integer primary key, mime_type text, _size integer, date_modified integer, _data text)")
        }

        override fun onCreate() = true
        /**
         * The selection, its arguments and the sort order go straight to SQLite, so the activity's
         * real WHERE clauses decide the results.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            db.query("files", projection, selection, args, null, null, sort)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun mediaStoreDocumentsJoinTheirLists() {
        // Registered under the authority "media", which MediaStore Uris use, so the activity's
        // queries reach this provider.
        val media = Robolectric.setupContentProvider(MediaFiles::class.java, "media")
        // Only _data is filled; the other columns stay null.
        for (path in listOf("/s/a.DOC", "/s/b.docx", "/s/c.ppt", "/s/d.pptx", "/s/e.pdf", "/s/f.txt", "/s/g.docx.bak")) {
            media.db.insert("files", null, ContentValues().apply { put("_data", path) })
        }
        val activity = documents(emptyList())
        // These three calls fill wordData, pptData and pdfData, which are checked below by
        // reflection.
        activity.getDocumentData(1)
        activity.getDocumentData(3)
        activity.getDocumentData(4)
        // "a.DOC" counts as Word despite its case, while "f.txt" and "g.docx.bak" land in no list.
        assertEquals(listOf("a.DOC", "b.docx"), field<List<FileInfo>>(activity, "wordData").map { it.fileName })
        assertEquals(listOf("c.ppt", "d.pptx"), field<List<FileInfo>>(activity, "pptData").map { it.fileName })
        assertEquals(listOf("e.pdf"), field<List<FileInfo>>(activity, "pdfData").map { it.fileName })
    }
}
