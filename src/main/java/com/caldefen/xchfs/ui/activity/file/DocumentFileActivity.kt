/*
 * Shows the documents kept in one folder on external storage, split into Word, PowerPoint and PDF
 * lists that three tabs switch between. initData first copies the files passed in the "file"
 * extra, a JSON list, into that folder, skipping any whose name would resolve outside it. It then
 * scans the folder and sorts each file by extension into the three lists. initView wires the tabs
 * to swap the adapter's list, and lets only members open or share rows past the third.
 * getDocumentData can append MediaStore results to the same lists, and upRemainNum reports use of
 * a counted membership to the server.
 */
package com.caldefen.xchfs.ui.activity.file

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.bean.UserDetailBean
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.adapter.ZipShowAdapter
import com.caldefen.xchfs.utils.BooleanUtil
import com.caldefen.xchfs.utils.FileUtil
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.click

import org.json.JSONObject

import java.io.File
import java.io.IOException

class DocumentFileActivity : BaseActivity() {
    /**
     * initData's folder scan fills these three lists, and the tabs swap them into the adapter;
     * getDocumentData appends to them without clearing first.
     */
    private val wordData = arrayListOf<FileInfo>()
    private val pptData = arrayListOf<FileInfo>()
    private val pdfData = arrayListOf<FileInfo>()
    private var state = 0//0表示Word，1表示PPT，2表示PDF
    /**
     * setCopy copies into this directory and initData scans it, so files copied in appear in the
     * same scan.
     */
    private val path = Environment.getExternalStorageDirectory().path + "/GanXin/File"
    /**
     * Request code compared in onRequestPermissionsResult; nothing shown changes it from 0.
     */
    private var PERMISSION_STATUS = 0
    private var mAdapter = ZipShowAdapter()
    /**
     * Starts true, and onRequestPermissionsResult only ever sets it to true again.
     */
    private var permissionFlag = true
    private  var fileData = arrayListOf<FileInfo>()
    private  var fileJson: String? = null

    override fun initData() {
        if (intent != null ) {
            fileJson = intent.getStringExtra("file")
            // Gson needs the TypeToken's generic type to build FileInfo elements rather than plain
            // maps.
            val openType = object : TypeToken<ArrayList<FileInfo>>() {}.type
            fileData = Gson().fromJson(fileJson,openType)
            // Copying runs before the scan below, so the files passed in are already in the folder
            // when the lists are built.
            setCopy()
            // A use is spent on the server only when the member level is 7 and at least one use is
            // left.
            if (SaveUtil.memberNum == 7 && SaveUtil.remainNum > 0) {
                upRemainNum()
            }
        }
        val fileListData = BooleanUtil.getFilesAllName(path)
        if (fileListData.isNotEmpty()) {
            for (i in fileListData.indices) {
                val fileInfo = FileUtil.getFileInfoFromFile(File(fileListData[i]))
                // Matching is by suffix and is case sensitive, so a name like report.PDF, or any
                // other extension, lands in no list.
                if (fileInfo.fileName.endsWith(".doc") || fileInfo.fileName.endsWith(".docx")) {
                    wordData.add(fileInfo)
                } else if (fileInfo.fileName.endsWith(".ppt") || fileInfo.fileName.endsWith(".pptx")) {
                    pptData.add(fileInfo)
                } else if (fileInfo.fileName.endsWith(".pdf")) {
                    pdfData.add(fileInfo)
                }
            }
        }
        // Word is the tab shown first, matching the initial state of 0.
        mAdapter.setList(wordData)
    }

    private fun isInsideBase(baseDir: File, file: File): Boolean {
        // The trailing separator makes this a directory test: with base /sdcard/GanXin/File, the
        // name ../x.pdf resolves to /sdcard/GanXin/x.pdf and fails, and
        // /sdcard/GanXin/FileOld/a.pdf also fails though it shares the text prefix.
        val basePath = baseDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    private fun setCopy() {
        val baseDir = File(path)
        for (i in fileData.indices) {
            // The doubled separator does not change the result, because File and the canonical
            // path both collapse it.
            val filePath = path+File.separator+"/"+fileData[i].fileName
            if (!isInsideBase(baseDir, File(filePath))) {
                continue
            }
            // A file already present under that name is left as it is, so a later export with the
            // same name keeps the first copy even if the source has changed.
            if(!BooleanUtil.isFileExitFile(filePath)){
                val sourceFile = File(fileData[i].filePath)
                val destFile = File(filePath)
                // A missing or unreadable source, or a full disk, skips that file and drops any
                // partial copy, so the next export copies it again.
                try {
                    sourceFile.copyTo(destFile)
                } catch (e: IOException) {
                    destFile.delete()
                }
            }
        }
    }

    override fun initView() {
        setTop("文件导出")
        findViewById<Button>(R.id.download).visibility = View.GONE
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.app_theme_bg))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.app_ff000000))

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<TextView>(R.id.allTV).visibility = View.GONE
        findViewById<TextView>(R.id.allTV).click {
            val intent = Intent(this, DocumentCopyActivity::class.java)
            startActivity(intent)
        }
        // The all, wx and qq tabs show Word, PPT and PDF. Each click swaps the list, records
        // state, and moves the white text and dark rounded background to the chosen label.
        findViewById<RelativeLayout>(R.id.all).click {
            mAdapter.setList(wordData)
            state = 0
            findViewById<TextView>(R.id.allText).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.wxText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.qqText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.allText).background =ContextCompat.getDrawable(this,R.drawable.shape_ff333333_radius27)
            findViewById<TextView>(R.id.wxText).background = null
            findViewById<TextView>(R.id.qqText).background = null
        }

        findViewById<RelativeLayout>(R.id.wx).click {
            mAdapter.setList(pptData)
            state = 1
            findViewById<TextView>(R.id.allText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.wxText).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.qqText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.allText).background = null
            findViewById<TextView>(R.id.wxText).background = ContextCompat.getDrawable(this,R.drawable.shape_ff333333_radius27)
            findViewById<TextView>(R.id.qqText).background = null
        }

        findViewById<RelativeLayout>(R.id.qq).click {
            mAdapter.setList(pdfData)
            state = 2
            findViewById<TextView>(R.id.allText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.wxText).setTextColor(ContextCompat.getColor(this,R.color.app_ff999999))
            findViewById<TextView>(R.id.qqText).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.allText).background = null
            findViewById<TextView>(R.id.wxText).background = null
            findViewById<TextView>(R.id.qqText).background = ContextCompat.getDrawable(this,R.drawable.shape_ff333333_radius27)
        }

        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, item: FileInfo, str:String) {
                // Rows 0 to 2 are open to everyone. From the fourth row on, a non-member goes to
                // VipActivity instead of opening the file.
                if (pos>=3&&!SaveUtil.member){
                    val intent = Intent(this@DocumentFileActivity, VipActivity::class.java)
                    startActivity(intent)
                }else{
                    FileUtil.openFileByPath(this@DocumentFileActivity,item.filePath)
                }
            }
        })

        mAdapter.setLongItemClickListener(object : ZipShowAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                // Sharing follows the same row limit as opening. A non-member's long press on a
                // later row does nothing, with no move to VipActivity.
                if (pos<3||SaveUtil.member){
                    FileUtil.shareFile(this@DocumentFileActivity,item.filePath)
                }
            }
        })
    }

    /**
     * 获取文档
     */
    fun getDocumentData(selectType: Int) {
        val projection =
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA,
            )
        var selection: String? = ""
        // selectType uses 1, 3 and 4 for Word, PPT and PDF, not the 0 to 2 codes that state uses.
        when (selectType) {
            1 -> { //doc
                // The leading % makes LIKE match any path that ends in the suffix, whatever folder
                // the file is in.
                selection =
                    ("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')")
            }

            3 -> {//ppt
                selection =
                    ("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx')")
            }

            4 -> { //pdf
                selection = ("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')")
            }
        }
        // The patterns are written into the selection text, so no selection arguments or sort
        // order are passed.
        val cursor = contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            null,
            null
        )
        // The !! throws if the provider returns a null cursor, and getColumnIndexOrThrow throws if
        // the DATA column is absent.
        val dataIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        while (cursor.moveToNext()) {
            val data = cursor.getString(dataIndex)
            val fileInfo = FileUtil.getFileInfoFromFile(File(data))
            // Results are appended, so calling this twice for one type lists each matching file
            // twice.
            when (selectType) {
                1 -> { //word
                    wordData.add(fileInfo)
                }

                3 -> { //ppt
                    pptData.add(fileInfo)
                }

                4 -> { //pdf
                    pdfData.add(fileInfo)
                }
            }
        }
        cursor.close()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {
            // Five grants are read by index, in the order the permissions were requested, and
            // every one must be granted. Any denial leaves permissionFlag as it was.
            val allGranted = (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[3] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[4] == PackageManager.PERMISSION_GRANTED)
            if (allGranted) {
                permissionFlag = true
            }
        }
    }
    /**
     * Spends one use of a counted membership on the server and keeps the count it answers.
     */
    private fun upRemainNum() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        // The request body carries only the saved token.
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUpRemainNum, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean: UserDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // The count is replaced only when the reply has a data object. onError and a reply
                // without data leave SaveUtil.remainNum unchanged, so the check in initData keeps
                // using the old value.
                if (bean.data != null) {
                    SaveUtil.remainNum = bean.data.remain_num
                }
            }

            override fun onError(meg: String?) {
            }
        })
    }
    override fun layoutId() = R.layout.activity_document_export
    override fun start() {
    }
}
