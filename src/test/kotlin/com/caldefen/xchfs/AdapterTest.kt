/*
 * Binds each list adapter into a real RecyclerView hosted by a LoginActivity, then checks row
 * text, visibility and click callbacks, plus item choice in NoticeDialog. The second test checks
 * the member lock. Without membership, rows past a fixed count show a lock overlay and report the
 * click instead of selecting the row. SaveUtil.member, or ImgAdapter.isMember for that adapter,
 * removes the lock. Rows come from AppTest.row, which lays the recycler out tall enough that every
 * position used here is bound.
 */
package com.caldefen.xchfs

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.bean.DownloadListBean
import com.caldefen.xchfs.bean.EngineerBean
import com.caldefen.xchfs.bean.FileInfo
import com.caldefen.xchfs.bean.PublicBean
import com.caldefen.xchfs.bean.VipListResponse
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.ui.adapter.Home2Adapter
import com.caldefen.xchfs.ui.adapter.HomeAdapter
import com.caldefen.xchfs.ui.adapter.ImgAdapter
import com.caldefen.xchfs.ui.adapter.ListAdapter
import com.caldefen.xchfs.ui.adapter.MineAdapter
import com.caldefen.xchfs.ui.adapter.MyAdapter
import com.caldefen.xchfs.ui.adapter.RightsAdapter
import com.caldefen.xchfs.ui.adapter.VipPriceAdapter
import com.caldefen.xchfs.ui.adapter.VipRemarkAdapter
import com.caldefen.xchfs.ui.adapter.VipRightsAdapter
import com.caldefen.xchfs.ui.adapter.VipRightsNewAdapter
import com.caldefen.xchfs.ui.adapter.WordsAdapter
import com.caldefen.xchfs.ui.adapter.ZipShowAdapter
import com.caldefen.xchfs.ui.view.NoticeDialog
import com.caldefen.xchfs.utils.DateUtil
import com.caldefen.xchfs.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AdapterTest : AppTest() {
    /**
     * Lazy, so the activity is launched only when first needed. JUnit makes a new test instance
     * per method, so each test gets its own host.
     */
    private val host: Activity by lazy { launch(LoginActivity::class.java) }

    /**
     * Each call makes a new recycler and replaces the host's content with it, but the adapter
     * object is kept. Several bound calls on one adapter therefore share its selection state.
     */
    private fun bound(adapter: RecyclerView.Adapter<*>, position: Int = 0): View {
        val recycler = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        recycler.adapter = adapter
        host.setContentView(recycler)
        return row(recycler, position)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Every file is 2048 bytes, which FormetFileSize shows as "2.00KB".
     */
    private fun files(count: Int) = (0 until count).map { FileInfo("f$it.pdf", "/s/f$it.pdf", 2048, "2024-01-01 10:00") }

    private val rights = listOf(PublicBean(R.drawable.img_rights_new1, "文档查找", "不限次数"))

    @Test
    fun adaptersBindTheirRows() {
        val file = bound(HomeAdapter().apply { setList(files(1)) })
        assertEquals(listOf("f0.pdf", "2.00KB", "2024-01-01 10:00"), listOf(file.text(R.id.tv_content), file.text(R.id.tv_size), file.text(R.id.tv_time)))
        assertEquals("2.00KB", bound(ImgAdapter().apply { setList(files(1)) }).text(R.id.text))
        assertEquals("f0.pdf", bound(ZipShowAdapter().apply { setList(files(1)) }).text(R.id.tv_content))
        // The expected values mean the adapter shows "标题" for a blank title, reads the time field
        // as seconds (1700000000 becomes 1700000000000 ms) and appends "M" to the size.
        val download = bound(Home2Adapter().apply { setList(listOf(DownloadListBean.DataBean("/s/a.pdf", "", "1700000000", "5"))) })
        assertEquals(listOf("标题", DateUtil.TimeYMDHM("1700000000000"), "5M"),
            listOf(download.text(R.id.tvTitle), download.text(R.id.tvTime), download.text(R.id.tvSize)))
        var deleted = ""
        // Forty rows cannot all fit in the 400-pixel recycler below, so the last row is bound only
        // after scrolling and on a recycled holder.
        val downloads = Home2Adapter().apply { setList((0 until 40).map { DownloadListBean.DataBean("/s/$it.pdf", "T$it", "", "5") }) }
        downloads.setOnDeleteClickListener(object : Home2Adapter.OnDeleteClickListener {
            override fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean) { deleted = "$position ${item.title}" }
        })
        val short = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); adapter = downloads }
        host.setContentView(short)
        // Measured and laid out by hand at 1080×400, unlike row(), which uses a 20000-pixel height
        // that would bind every row.
        short.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        short.layout(0, 0, 1080, 400)
        // The scroll overshoots on purpose; RecyclerView stops at the end of the list, bringing
        // position 39 into view.
        short.scrollBy(0, 100000)
        short.findViewHolderForAdapterPosition(39)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
        // The delete callback must report the holder's current adapter position and its item, even
        // though the holder was reused for other rows before.
        assertEquals("39 T39", deleted)
        val listed = bound(ListAdapter().apply { setList(listOf(PublicBean(1, "全部", isSelected = true))) })
        // A PublicBean built with isSelected = true must show the marker view.
        assertEquals(View.VISIBLE, listed.findViewById<View>(R.id.view).visibility)
        assertEquals("隐私协议", bound(MineAdapter().apply { setList(listOf(PublicBean(R.drawable.img_mine_private, "隐私协议"))) }).text(R.id.tvContent))
        assertEquals("文档查找", bound(RightsAdapter().apply { setList(rights) }).text(R.id.tvContent))
        assertEquals("文档查找", bound(VipRightsAdapter().apply { setList(rights) }).text(R.id.tvContent))
        assertEquals("不限次数", bound(VipRightsNewAdapter().apply { setList(rights) }).text(R.id.tvRemark))
        assertEquals("1.客服", bound(VipRemarkAdapter().apply { setList(listOf(PublicBean(1, "1.客服"))) }).text(R.id.tvContent))
        val words = EngineerBean.DataBean.SwitchBean.EngineerBean.EvaluateUserBean("138****0000", "2024-01-01", "很好")
        assertEquals("很好", bound(WordsAdapter().apply { setList(listOf(words)) }).text(R.id.tv_content))
        val my = MyAdapter()
        // MyAdapter is filled through its private "list" field by reflection, then the drawable is
        // checked as loaded into the icon.
        field<ArrayList<Int>>(my, "list").add(R.drawable.img_rights_new2)
        assertNotNull(bound(my).findViewById<ImageView>(R.id.iv_item_icon).drawable)

        var bought = -1
        val prices = VipPriceAdapter()
        prices.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) { bought = pos }
        })
        prices.setList(listOf(VipListResponse.DataBean(1, "30.00", "68.00", 30, "约1.00元/天")))
        val price = bound(prices)
        // "30.00" is expected as "¥30", with trailing zeros dropped the way StringUtil.ifMoney
        // does it. The duration 30 becomes "30天", and the remark is shown unchanged.
        assertEquals(listOf("¥30", "30天", "约1.00元/天"), listOf(price.text(R.id.tvPrice), price.text(R.id.tvContent), price.text(R.id.tvRemark)))
        price.findViewById<View>(R.id.purchase).performClick()
        // The purchase button reports the adapter position, 0 for the only row.
        assertEquals(0, bought)

        var chosen = ""
        // The builder chain sets the items and the listener before show, and the shown dialog is
        // then fetched from Robolectric.
        NoticeDialog(host).builder().setList(listOf("微信", "支付宝")).setOnClickItemListener(object : NoticeDialog.OnClickItemListener {
            override fun onItemClick(position: Int, text: String) { chosen = "$position $text" }
        }).show()
        val dialog = ShadowDialog.getLatestDialog()
        row(dialog.findViewById(R.id.rv_notice), 1).findViewById<View>(R.id.btDialog).performClick()
        // Tapping the second row's button must pass both its position and its text.
        assertEquals("1 支付宝", chosen)
        // A choice also dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun nonMembersSelectOnlyTheFirstRows() {
        var locked = -1
        // With four files, row 3 is the first one locked for non-members here.
        val home = HomeAdapter().apply { setList(files(4)) }
        home.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) { locked = pos }
        })
        val fourth = bound(home, 3)
        assertEquals(View.VISIBLE, fourth.findViewById<View>(R.id.vip_img2).visibility)
        // A click on a locked row goes to the item listener with its position, in place of
        // selecting it.
        fourth.findViewById<View>(R.id.rl_main).performClick()
        assertEquals(3, locked)
        bound(home, 2).findViewById<View>(R.id.rl_main).performClick()
        // getList holds only f2.pdf, so the locked click at row 3 selected nothing, while the
        // click at row 2 did.
        assertEquals(listOf("f2.pdf"), home.getList().map { it.fileName })

        // ImgAdapter locks from the seventh row (position 6), blurring it rather than showing the
        // VIP badge.
        val img = ImgAdapter().apply { setList(files(7)) }
        val seventh = bound(img, 6)
        assertEquals(View.VISIBLE, seventh.findViewById<View>(R.id.blurView).visibility)
        seventh.findViewById<View>(R.id.checkLin).performClick()
        bound(img, 5).findViewById<View>(R.id.checkLin).performClick()
        // Only f5.pdf was selected; the blurred row ignored its click.
        assertEquals(listOf("f5.pdf"), img.getList().map { it.fileName })
        // ZipShowAdapter locks position 3, as HomeAdapter does.
        assertEquals(View.VISIBLE, bound(ZipShowAdapter().apply { setList(files(4)) }, 3).findViewById<View>(R.id.vip_img2).visibility)

        // HomeAdapter and ZipShowAdapter pick this stored flag up, while ImgAdapter below is also
        // told through isMember(true).
        SaveUtil.member = true
        val memberHome = HomeAdapter().apply { setList(files(4)) }
        bound(memberHome, 3).findViewById<View>(R.id.rl_main).performClick()
        assertEquals(listOf("f3.pdf"), memberHome.getList().map { it.fileName })
        val memberImg = ImgAdapter().apply { setList(files(7)); isMember(true) }
        val unlocked = bound(memberImg, 6)
        assertEquals(View.GONE, unlocked.findViewById<View>(R.id.blurView).visibility)
        unlocked.findViewById<View>(R.id.checkLin).performClick()
        // single() also fails if more than one item ended up selected.
        assertTrue(memberImg.getList().single().isSelected)
        assertEquals(View.GONE, bound(ZipShowAdapter().apply { setList(files(4)) }, 3).findViewById<View>(R.id.vip_img2).visibility)
    }
}
