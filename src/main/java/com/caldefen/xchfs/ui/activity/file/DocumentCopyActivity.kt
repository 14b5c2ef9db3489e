/*
 * Reads the export folder once when the screen is created and lists its files. The first three
 * rows can be opened or shared by anyone; later rows send non-members to VipActivity on tap and
 * ignore their long press.
 */
package com.caldefen.xchfs.ui.activity.file

import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.adapter.ZipShowAdapter
import com.caldefen.xchfs.utils.BooleanUtil
import com.caldefen.xchfs.utils.FileUtil
import com.caldefen.xchfs.utils.SaveUtil
import java.io.File

/**
 * Lists every file in the export folder that DocumentFileActivity copies into.
 */
class DocumentCopyActivity : BaseActivity() {
    /**
     * Fixed path under external storage, built when the activity object is constructed.
     */
    private val path = Environment.getExternalStorageDirectory().path + "/GanXin/File"
    private val mAdapter = ZipShowAdapter()

    override fun layoutId(): Int {
        return R.layout.activity_document_copy
    }

    override fun initData() {
        // initData runs before initView, so the list is filled before the adapter is attached;
        // files added while the screen is open are not shown.
        mAdapter.setList(BooleanUtil.getFilesAllName(path).map { FileUtil.getFileInfoFromFile(File(it)) })
    }

    override fun initView() {
        setTop("全部导出文件")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // The same limit as DocumentFileActivity: rows from index 3 on are for members.
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, item: FileInfo, str: String) {
                // Membership is read at each tap, so a user who becomes a member sees the change
                // without reopening. E.g. pos 3 for a non-member opens VipActivity, while pos 2
                // opens the file.
                if (pos >= 3 && !SaveUtil.member) {
                    startActivity(Intent(this@DocumentCopyActivity, VipActivity::class.java))
                } else {
                    FileUtil.openFileByPath(this@DocumentCopyActivity, item.filePath)
                }
            }
        })
        mAdapter.setLongItemClickListener(object : ZipShowAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                // Uses the same rule as the tap, in inverted form; a blocked long press does
                // nothing and gives no message.
                if (pos < 3 || SaveUtil.member) {
                    FileUtil.shareFile(this@DocumentCopyActivity, item.filePath)
                }
            }
        })
    }

    override fun start() {
    }
}
