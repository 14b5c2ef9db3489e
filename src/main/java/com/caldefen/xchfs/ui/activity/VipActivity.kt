/*
 * Sells membership plans. It fetches plans, page settings, pay data and a pay version, fills one
 * of two page layouts, and turns a chosen plan into a payment through one of several channels. The
 * chosen plan lives in mId, mMoney and mTime; card taps and each plan-list response write it, and
 * the order requests read it. Purchase taps branch on pay_version. A value of 2 opens a bottom
 * sheet that goes through requestConfig to requestOrder or payItem, and any other value goes
 * through requestChannel and requestOrderList. Outcomes come back through the Alipay handler,
 * onActivityResult and, in login mode, a membership check on resume.
 */
package com.caldefen.xchfs.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.ChannelBean
import com.caldefen.xchfs.bean.ConfigBean
import com.caldefen.xchfs.bean.OrderResponse
import com.caldefen.xchfs.bean.PayDataBean
import com.caldefen.xchfs.bean.PayItem
import com.caldefen.xchfs.bean.PayType
import com.caldefen.xchfs.bean.PublicBean
import com.caldefen.xchfs.bean.UserDetailBean
import com.caldefen.xchfs.bean.UserEdit
import com.caldefen.xchfs.bean.VipListResponse
import com.caldefen.xchfs.bean.VipSetBean
import com.caldefen.xchfs.bean.WeChatBean
import com.caldefen.xchfs.bean.payBean
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.ui.activity.agreement.VipAgreementActivity
import com.caldefen.xchfs.ui.activity.agreement.VipExchangeCodeActivity
import com.caldefen.xchfs.ui.activity.home.HomeActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.ui.adapter.RightsAdapter
import com.caldefen.xchfs.ui.adapter.VipPriceAdapter
import com.caldefen.xchfs.ui.adapter.VipRemarkAdapter
import com.caldefen.xchfs.ui.adapter.VipRightsNewAdapter
import com.caldefen.xchfs.ui.view.CustomPopWindow
import com.caldefen.xchfs.utils.APKVersionCodeUtils
import com.caldefen.xchfs.utils.KeyBoardUtils
import com.caldefen.xchfs.utils.Logger
import com.caldefen.xchfs.utils.MD5Utils
import com.caldefen.xchfs.utils.MacUtil
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.StringUtil
import com.caldefen.xchfs.utils.click
import com.caldefen.xchfs.utils.toast

import org.json.JSONObject

/**
 * The BaseActivity hooks overridden here split the work. initData fills the local lists, initView
 * hands them to adapters and wires the taps, and start sends the requests whose responses fill
 * everything else. initView passes rightsList, rightsList2, rightsListNew and remarkList to
 * adapters, so initData has to fill them before initView runs for the grids to show content.
 */
class VipActivity : BaseActivity() {
    /**
     * Message code that executePay puts in what and that mHandler matches on. Both read this one
     * field, 0 here, so the Alipay result reaches its branch.
     */
    private var SDK_PAY_FLAG:Int = 0

    /**
     * Set only in requestConfig's success callback, when the parse is non-null. payItem reads
     * wx_app_id and gh_ori_id from it and paymentInformation reads the cashier fields, so a
     * requestConfig response must have arrived before those run. As with any lateinit, reading it
     * earlier throws.
     */
    private lateinit var config: ConfigBean
    /**
     * Starts at 0 and is replaced by payVersion's response. Only 2 is checked: 2 sends purchases
     * through the payment sheet. Any other value, including the 0 held before the response
     * arrives, goes through requestChannel.
     */
    private var pay_version: Int = 0
    /**
     * Its channel[0] supplies the sheet's discount, the pay_wx and pay_ali channel codes passed to
     * requestConfig, and the is_pay_wx and is_pay_ali flags that decide which methods the sheet
     * offers.
     */
    private lateinit var  vipDataBean : PayDataBean
    /**
     * Kept as fields because requestVipList refills priceAdapter and requestVipSet refills
     * remarkAdapter after initView has already attached them.
     */
    private val priceAdapter = VipPriceAdapter()
    private val remarkAdapter = VipRemarkAdapter()
    /**
     * Plans from requestVipList, replaced whole on each response. iniPrice and iniNewPrice read
     * entries 0 to 2 and skip copying while the list is still empty, so until the first response
     * the defaults in mId, mMoney and mTime stand.
     */
    private var memberList: MutableList<VipListResponse.DataBean> = mutableListOf()
    /**
     * Holds the same eight entries as rightsList but is a separate list, so rvRights2's adapter
     * does not share an instance with rvRights's.
     */
    private var rightsList2: MutableList<PublicBean> = mutableListOf()
    private var rightsListNew: MutableList<PublicBean> = mutableListOf()
    private var rightsList: MutableList<PublicBean> = mutableListOf()
    /**
     * Filled with defaults in initData and replaced by server remarks in requestVipSet.
     * remarkAdapter shows whichever was set last.
     */
    private var remarkList: MutableList<PublicBean> = mutableListOf()
    /**
     * Request codes compared in onActivityResult. 10 selects the pay_result dialog. PAY_CODE is 10
     * * 10 = 100 and selects the OrderInfo branch, so the two stay distinct.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = UNION_CODE * UNION_CODE
    private var mId = 10
    private var mMoney = "30"
    private  var mTime = 90
    /**
     * True until the first plan-list response, which copies the first plan's id into mId and
     * clears the flag.
     */
    private var state = true
    /**
     * Replaced by the launching intent's "login" extra when one is present. Only the exact value
     * "login" turns on the membership check, the token reset on back and the tourist request.
     */
    private var  login="noLogin"
    override fun layoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * In login mode each resume asks the server for the user's details again, so coming back from
     * a payment app or browser leads to HomeActivity once membership exists. hideLoading then
     * clears any spinner a payment step left showing.
     */
    override fun onResume() {
        super.onResume()
        if (login == "login"){
           requestUserDetail()
        }
        hideLoading()
    }
    /**
     * A non-null member_time in the response counts as membership: the page opens HomeActivity and
     * finishes. Null data, a null member_time or a failed request leave the page open with no
     * message.
     */
    private fun requestUserDetail() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                //fromJson中传入json数据和对应的实体类
                val bean: UserDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (bean.data != null){
                    val result = bean.data
                    if (result.member_time != null){
                        val intent=Intent(this@VipActivity,HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            }
            override fun onError(meg: String?) {
            }
        })
    }
    /**
     * Each list is cleared before it is filled, so a repeated call gives eight rights entries per
     * list and five remarks rather than duplicates.
     */
    override fun initData() {
        rightsListNew.clear()
        rightsListNew.add(PublicBean(R.drawable.img_rights_new1,"文档查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new2,"个性设置"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new3,"照片查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new4,"无限使用"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new5,"照片恢复"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new6,"视频查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new7,"超快速度"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new8,"加密文件"))

        rightsList.clear()
        rightsList.add(PublicBean(R.drawable.img2_rights1,"会员标识"))
        rightsList.add(PublicBean(R.drawable.img2_rights3,"保存下载"))
        rightsList.add(PublicBean(R.drawable.img2_rights4,"高清剪辑"))
        rightsList.add(PublicBean(R.drawable.img2_rights5,"专属客服"))
        rightsList.add(PublicBean(R.drawable.img2_rights6,"免除广告"))
        rightsList.add(PublicBean(R.drawable.img2_rights9,"悬浮提词"))
        rightsList.add(PublicBean(R.drawable.img2_rights11,"口播提词"))
        rightsList.add(PublicBean(R.drawable.img2_rights12,"无限台本"))


        rightsList2.clear()
        rightsList2.add(PublicBean(R.drawable.img2_rights1,"会员标识"))
        rightsList2.add(PublicBean(R.drawable.img2_rights3,"保存下载"))
        rightsList2.add(PublicBean(R.drawable.img2_rights4,"高清剪辑"))
        rightsList2.add(PublicBean(R.drawable.img2_rights5,"专属客服"))
        rightsList2.add(PublicBean(R.drawable.img2_rights6,"免除广告"))
        rightsList2.add(PublicBean(R.drawable.img2_rights9,"悬浮提词"))
        rightsList2.add(PublicBean(R.drawable.img2_rights11,"口播提词"))
        rightsList2.add(PublicBean(R.drawable.img2_rights12,"无限台本"))

        // Default notes, numbered 1 to 5 in their first argument, shown until requestVipSet
        // supplies remarks.
        remarkList.clear()
        remarkList.add(PublicBean(1,"1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2,"2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3,"3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4,"4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5,"5.客服邮箱：support@service.example;"))
    }
    /**
     * The login extra is read before the back handler is set, so the handler sees the launch mode.
     * All three purchase entry points (the two buttons and a plan row) run the same pay_version
     * branch.
     */
    override fun initView() {
        // requestVipSet overwrites this title when is_head is 1.
        findViewById<TextView>(com.caldefen.xchfs.R.id.toolbar_vip).text ="会员中心"
        findViewById<Toolbar>(com.caldefen.xchfs.R.id.toolbar).setBackgroundColor(
            ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
        findViewById<ImageButton>(com.caldefen.xchfs.R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, com.caldefen.xchfs.R.drawable.black_back2))
        // With no extra, login keeps "noLogin" and every login-mode branch stays off.
        if (intent.getStringExtra("login")!=null){
            login= intent.getStringExtra("login")!!
        }
        // In login mode back clears the saved token and returns to LoginActivity, matching
        // onBackPressed. Otherwise it just closes the page.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if (login == "login"){
                SaveUtil.setToken(null)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }else{
                finish()
            }
        }
        findViewById<Button>(R.id.btn_purchase).click {
            // A false result from operateLock.doing drops the tap before any request is sent.
            if (!operateLock.doing(it)) return@click
            if(pay_version == 2){
                showPopListView()
            }else{
                // requestChannel and requestConfig run side by side, and nothing orders their
                // responses. While pay_version is not 2, the config response only refreshes config
                // and starts no payment.
                requestChannel()
                requestConfig(0,"sand")
            }
        }
        // Purchase button of the alternate layout, with the same flow as btn_purchase.
        findViewById<Button>(R.id.btnNewPurchase).click {
            if (!operateLock.doing(it)) return@click
            if(pay_version == 2){
                showPopListView()
            }else{
                requestChannel()
                requestConfig(0,"sand")
            }
        }
        findViewById<TextView>(R.id.vip_agreement_new).click {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }
        // Four columns, so each eight-entry rights list lays out as two rows of four.
        findViewById<RecyclerView>(R.id.rvRights).layoutManager = GridLayoutManager(this, 4)
        val rightsAdapter = RightsAdapter()
        rightsAdapter.setList(rightsList)
        findViewById<RecyclerView>(R.id.rvRights).adapter = rightsAdapter

        val rightsAdapter2 = RightsAdapter()
        findViewById<RecyclerView>(R.id.rvRights2).layoutManager = GridLayoutManager(this, 4)
        rightsAdapter2.setList(rightsList2)
        findViewById<RecyclerView>(R.id.rvRights2).adapter = rightsAdapter2

        findViewById<RecyclerView>(R.id.rvRightNew).layoutManager = GridLayoutManager(this, 4)
        val rightsAdapterNew = VipRightsNewAdapter()
        rightsAdapterNew.setList(rightsListNew)
        findViewById<RecyclerView>(R.id.rvRightNew).adapter = rightsAdapterNew

        // Remarks stack vertically, one note per row.
        findViewById<RecyclerView>(R.id.rvRemark).layoutManager = LinearLayoutManager(this)
        remarkAdapter.setList(remarkList)
        findViewById<RecyclerView>(R.id.rvRemark).adapter = remarkAdapter

        // Plan rows are listed vertically and stay empty until requestVipList hands the adapter
        // its list.
        findViewById<RecyclerView>(R.id.rvPrice).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPrice).adapter = priceAdapter
        // The tapped plan becomes the selection before the lock check, so even a tap the lock
        // drops changes mId, mMoney and mTime. Example: tapping row 1 of a three-plan list copies
        // data[1]'s id, money and day_time, then starts the purchase flow for that plan.
        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                mId = priceAdapter.data[pos].id   //会员id
                mMoney = priceAdapter.data[pos].money  //会员金额
                mTime = priceAdapter.data[pos].day_time  //会员时长
                if (!operateLock.doing(view)) return
                if(pay_version == 2){
                    showPopListView()
                }else{
                    requestChannel()
                    requestConfig(0,"sand")
                }
            }
        })
        findViewById<TextView>(R.id.vip_agreement).click {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }

        findViewById<TextView>(R.id.exchange_code_text).click {
            startActivity(Intent(this, VipExchangeCodeActivity::class.java))
        }

        // Marks the first card in each layout as chosen. Before the plan list arrives memberList
        // is empty, so only the card visuals change and the field defaults remain the selection.
        iniPrice(0)
        iniNewPrice(0)

        // Both layouts write the same mId, mMoney and mTime, so a card tapped in either one sets
        // the plan that both layouts' purchase buttons buy. The findViewById type differs per
        // card: RelativeLayout for the first new-layout card and LinearLayout for the others. It
        // has to match the view class in the layout, or the cast fails.
        findViewById<RelativeLayout>(R.id.newLinPrice1).click {
            iniNewPrice(0)
        }

        findViewById<LinearLayout>(R.id.newLinPrice2).click {
            iniNewPrice(1)
        }

        findViewById<LinearLayout>(R.id.newLinPrice3).click {
            iniNewPrice(2)
        }

        // Primary-layout cards use setOnClickListener while the alternate cards use the click
        // helper. Both call the matching selection function with the card's index.
        findViewById<LinearLayout>(R.id.lin_price1).setOnClickListener {
            iniPrice(0)
        }

        findViewById<LinearLayout>(R.id.lin_price2).setOnClickListener {
            iniPrice(1)
        }

        findViewById<LinearLayout>(R.id.lin_price3).setOnClickListener {
            iniPrice(2)
        }

        // Its text comes from requestVipSet's visit content. In login mode the server is asked to
        // mark the account as a tourist before leaving; otherwise the page opens HomeActivity
        // straight away.
        findViewById<TextView>(R.id.tv_walk).click {
            if (login == "login"){
                requestTourist()
            }else{
                val intent=Intent(this,HomeActivity::class.java)
                startActivity(intent)
                finish()
            }

        }

        findViewById<CardView>(R.id.btExchange).click {
            // The code is trimmed, so input made only of spaces counts as empty and shows the
            // prompt without sending a request.
            val exchangeCode = findViewById<EditText>(R.id.exchange_code).editableText.toString().trim()
            if (exchangeCode.isNotEmpty()){
                requestExchange(exchangeCode)
            }else{
                showToastFailure("请输入兑换码")
            }
        }
    }

    /**
     * Status 1 shows bean.result as a success and any other status shows it as a failure. A
     * transport error shows a fixed failure text. The page stays open in every case.
     */
    private fun requestExchange(exchangeCode: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("invite_code", exchangeCode)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestExchange,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                //fromJson中传入json数据和对应的实体类
                val bean: UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (bean.status != 1){
                    showToastFailure(bean.result)
                }else{
                    showToastSuccess(bean.result)
                }
            }
            override fun onError(meg: String?) {
                showToastFailure("兑换失败")
            }
        })
    }

    /**
     * is_tourist 1 is sent with the token. Status 1 opens HomeActivity and any other status leaves
     * the page open silently, while a transport error still opens HomeActivity.
     */
    private fun requestTourist() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("is_tourist",1)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestTourist,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                //fromJson中传入json数据和对应的实体类
                val bean: UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (bean.status != 1){
                    return
                }else{
                    startActivity(Intent(this@VipActivity,HomeActivity::class.java))
                    finish()
                }
            }
            override fun onError(meg: String?) {
                startActivity(Intent(this@VipActivity,HomeActivity::class.java))
                finish()
            }
        })
    }

    /**
     * Highlights the card at index in the alternate layout. It sets isSelected on that card and
     * clears it on the other two, then colours that card's price and day labels new_price and the
     * rest new_price_no. An index outside 0 to 2 changes no views.
     */
    private fun iniNewPrice(index:Int) {
        when(index){
            0 -> {
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = true
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false

                findViewById<TextView>(R.id.newPrice1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price))
                findViewById<TextView>(R.id.newPrice2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newPrice3).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = true
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = false

                findViewById<TextView>(R.id.newPrice1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newPrice2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price))
                findViewById<TextView>(R.id.newPrice3).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.newLinPrice1).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected = false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected = true

                findViewById<TextView>(R.id.newPrice1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newPrice2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newPrice3).setTextColor(ContextCompat.getColor(this,
                   com.caldefen.xchfs.R.color.new_price))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this,
                    com.caldefen.xchfs.R.color.new_price_no))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this,
                   com.caldefen.xchfs.R.color.new_price))
            }
        }
        // Once plans are loaded, the chosen plan is copied into the selection and shown in both
        // price and newPrice. memberList must have more than index entries or the lookup throws.
        // Example: index 2 with money "98" sets both labels to ￥98.
        if (memberList.size != 0){
            mId = memberList[index].id
            mMoney = memberList[index].money
            mTime = memberList[index].day_time
            findViewById<TextView>(R.id.price).text = "￥" +memberList[index].money
            findViewById<TextView>(R.id.newPrice).text = "￥" +memberList[index].money
        }
    }

    /**
     * Same selection for the primary layout, where each card has a top part, a bottom part and a
     * row. The chosen card gets a black price and white saving text; the other two get white
     * prices and price_bottom saving text.
     */
    fun iniPrice(index:Int){
        when(index){
            0 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = false
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.black))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
            }
            1 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = false
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.black))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected = true
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price1).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected = false
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected = true
                findViewById<LinearLayout>(R.id.lin_price2).isSelected = false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected = true
                findViewById<TextView>(R.id.tvPrice1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.black))
                findViewById<TextView>(R.id.tvContent1).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3).setTextColor(
                    ContextCompat.getColor(this,com.caldefen.xchfs.R.color.white))
            }
        }
        // Unlike iniNewPrice, only the price label is updated here; newPrice keeps the value last
        // written by iniNewPrice or requestVipList.
        if (memberList.size != 0){
            mId = memberList[index].id
            mMoney = memberList[index].money
            mTime = memberList[index].day_time
            findViewById<TextView>(R.id.price).text = "￥" +memberList[index].money
        }
    }

    /**
     * The four requests are sent without waiting for one another, so their responses can arrive in
     * any order. A purchase tapped before payVersion answers takes the non-sheet path, because
     * pay_version is still 0.
     */
    override fun start() {
        requestVipList()
        requestVipSet()
        requestData()
        payVersion()

    }

    /**
     * app_id 189 is sent with the token. The labels read mList[0] to mList[2] directly, so the
     * response has to carry at least three plans. A null data field leaves the page as it was.
     */
    private fun requestVipList() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id",189)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList,(json.toString()), object : OkHttpUtils.HttpCallBack {

            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                //fromJson中传入json数据和对应的实体类
                val vipListResponse: VipListResponse = Gson().fromJson(data.toString(), VipListResponse::class.java)
                vipListResponse.data?.let {
                    val mList=it
                    // memberList is replaced before iniPrice and iniNewPrice run, so those calls
                    // copy the new first plan into the selection rather than the defaults. Each
                    // response therefore resets the choice to plan 0.
                    memberList = mList
                    if(state){
                        mId = mList[0].id
                        state = false
                    }

                    iniPrice(0)
                    iniNewPrice(0)
                    findViewById<TextView>(com.caldefen.xchfs.R.id.price).text = "￥" + mList[0].money
                    // Example: a day_time of 30 gives the label VIP｜30天会员.
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newDay1).text = "VIP｜"+mList[0].day_time+"天会员"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newDay2).text = "VIP｜"+mList[1].day_time+"天会员"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newDay3).text = "VIP｜"+mList[2].day_time+"天会员"
                    // The alternate layout shows money as received, after ￥ and a space. The
                    // primary cards below pass it through StringUtil.ifMoney first.
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newPrice1).text = "￥ " + mList[0].money
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newPrice2).text = "￥ " + mList[1].money
                    findViewById<TextView>(com.caldefen.xchfs.R.id.newPrice3).text = "￥ " + mList[2].money
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvPrice1).text = "￥" + StringUtil.ifMoney(mList[0].money)
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvPrice2).text = "￥" + StringUtil.ifMoney(mList[1].money)
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvPrice3).text = "￥" + StringUtil.ifMoney(mList[2].money)
                    // Example: a day_time of 90 gives 90天.
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvRemark1).text = mList[0].day_time.toString()+"天"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvRemark2).text = mList[1].day_time.toString()+"天"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvRemark3).text = mList[2].day_time.toString()+"天"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.original1).text = "￥" + StringUtil.ifMoney(mList[0].originalMoney)
                    findViewById<TextView>(com.caldefen.xchfs.R.id.original2).text = "￥" + StringUtil.ifMoney(mList[1].originalMoney)
                    findViewById<TextView>(com.caldefen.xchfs.R.id.original3).text = "￥" + StringUtil.ifMoney(mList[2].originalMoney)
                    // Savings equal the original price minus the sale price, subtracted exactly
                    // and shown as a Double. For example, 68 and 30 give 38.0, so the label reads
                    // 立省38.0元 with the decimal part included.
                    val saved1 =(StringUtil.ifMoney(mList[0].originalMoney).toBigDecimal() - StringUtil.ifMoney(mList[0].money).toBigDecimal()).toDouble()
                    val saved2 =(StringUtil.ifMoney(mList[1].originalMoney).toBigDecimal() - StringUtil.ifMoney(mList[1].money).toBigDecimal()).toDouble()
                    val saved3 =(StringUtil.ifMoney(mList[2].originalMoney).toBigDecimal() - StringUtil.ifMoney(mList[2].money).toBigDecimal()).toDouble()

                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvContent1).text = "立省"+saved1+"元"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvContent2).text = "立省"+saved2+"元"
                    findViewById<TextView>(com.caldefen.xchfs.R.id.tvContent3).text = "立省"+saved3+"元"
                    // The adapter receives the same list instance that memberList now holds.
                    priceAdapter.setList(it)
                    priceAdapter.notifyDataSetChanged()
                }
            }
            override fun onError(meg: String?) {
                Logger.d("test", "会员列表 meg:$meg")
            }
        })
    }

    /**
     * is_head 1 selects the primary layout and applies each optional section. Any other value
     * shows the alternate layout and its background. A null data field changes no view, and
     * hideLoading runs after both a success and an error.
     */
    private fun requestVipSet() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipSet,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                //fromJson中传入json数据和对应的实体类
                val vipSetBean: VipSetBean = Gson().fromJson(data.toString(), VipSetBean::class.java)
                if (vipSetBean.data != null){
                    // detail is read from data.data without a null check, so a non-null data
                    // object has to carry it.
                    val detail = vipSetBean.data.data
                    val status = detail.is_head
                    if (status == 1){
                        findViewById<RelativeLayout>(R.id.news).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.primary).visibility = View.VISIBLE
                        Glide.with(this@VipActivity).load(R.drawable.vip_bg_new).into(findViewById<ImageView>(R.id.vipImg))
                        // Sections with both an id and an object (visit, material, top, head,
                        // remark) show their content only when the id is above 0 and the object is
                        // non-null. Otherwise they hide or fall back.
                        if (detail.visit_id > 0){
                            if (detail.visit != null){
                                findViewById<LinearLayout>(R.id.linWalk).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_walk).text = detail.visit.content
                            }else{
                                findViewById<LinearLayout>(R.id.linWalk).visibility = View.GONE
                            }
                        }else{
                            findViewById<LinearLayout>(R.id.linWalk).visibility = View.GONE
                        }

                        // When material is present, a second Glide load into vipImg for content's
                        // address takes the place of the vip_bg_new request.
                        if (detail.material_id > 0){
                            if (detail.material != null){
                                Glide.with(this@VipActivity).load(detail.material.content).into(findViewById<ImageView>(R.id.vipImg))
                            }else{
                                findViewById<ImageView>(R.id.vipImg).setImageDrawable(
                                    getDrawable(
                                        R.color.black))
                            }
                        }else{
                            findViewById<ImageView>(R.id.vipImg).setImageDrawable(
                                getDrawable(
                                    R.color.black))
                        }

                        // head_text takes top.content only when is_top is above 0 and top is
                        // non-null.
                        if (detail.is_top > 0){
                            if (detail.top != null){
                                findViewById<TextView>(R.id.head_text).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.head_text).text = detail.top.content
                            }else{
                                findViewById<TextView>(R.id.head_text).visibility = View.GONE
                            }
                        }else{
                            findViewById<TextView>(R.id.head_text).visibility = View.GONE
                        }

                        // One flag controls two rows: the agreement row and the exchange-code row
                        // appear or hide together.
                        if (detail.is_exchange > 0){
                            findViewById<LinearLayout>(R.id.lin_agreement).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.linCode).visibility = View.VISIBLE
                        }else{
                            findViewById<LinearLayout>(R.id.lin_agreement).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.linCode).visibility = View.GONE
                        }

                        // Falls back to "VIP" when no head text is configured, replacing the 会员中心
                        // title set in initView.
                        if (detail.head_id > 0) {
                            if (detail.head != null) {
                                findViewById<TextView>(R.id.toolbar_vip).text = detail.head.content
                            } else {
                                findViewById<TextView>(R.id.toolbar_vip).text = "VIP"
                            }
                        }else{
                            findViewById<TextView>(R.id.toolbar_vip).text = "VIP"
                        }

                        // Server remarks replace the defaults, each paired with its 0-based index.
                        // Example: content ["a", "b"] gives PublicBean(0, "a") and PublicBean(1,
                        // "b"). Each element has to be a String, or the cast throws.
                        if (detail.remark_id > 0){
                            if (detail.remark != null){
                                findViewById<LinearLayout>(R.id.lvRemarks).visibility = View.VISIBLE
                                remarkList.clear()
                                val remark = detail.remark
                                for (k in 0  until remark.content.size){
                                    remarkList.add(PublicBean(k,remark.content[k] as String))
                                }
                                remarkAdapter.setList(remarkList)
                                remarkAdapter.notifyDataSetChanged()
                            }else{
                                findViewById<LinearLayout>(R.id.lvRemarks).visibility = View.GONE
                            }
                        }else{
                            findViewById<LinearLayout>(R.id.lvRemarks).visibility = View.GONE
                        }
                    }else{
                        // Alternate layout: bg_new shows and vipImg hides, and none of the
                        // optional sections are applied.
                        findViewById<ImageView>(R.id.bg_new).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.vipImg).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.news).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.primary).visibility = View.GONE
                    }
                }
                hideLoading()
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * vipDataBean is lateinit and is assigned only here, on a non-null parse. showPopListView opens
     * no sheet until it holds a channel, so the sheet's requestConfig calls always find it.
     */
    private fun requestData() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        // The build flavor is sent as code. requestChannel sends the same value as code, and
        // payVersion sends it as channel.
        json.put("code",APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData,(json.toString()), object : OkHttpUtils.HttpCallBack {

            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "支付数据 data:$data")
                //fromJson中传入json数据和对应的实体类
                val payDataBean: PayDataBean? = Gson().fromJson(data.toString(), PayDataBean::class.java)
                if (payDataBean != null){
                    vipDataBean = payDataBean
                }
            }
            override fun onError(meg: String?) {
                hideLoadings()
                Logger.d("test", "支付数据 meg:$meg")
            }
        })
    }

    /**
     * level_id is the plan id and merchant_type the channel code. A response for pay_type 1 is
     * parsed as WeChat pay parameters for wxPay; any other pay_type is parsed as an Alipay order
     * string for executePay.
     */
    private fun requestOrder(level_id:Int,merchant_code:String,pay_type:Int){
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id",level_id)
        json.put("merchant_type",merchant_code)
        json.put("pay_type",pay_type) //1:微信,2：支付宝

        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("requestOrder", "获取订单信息 data:$data")
                if (pay_type == 1){
                    val bean: WeChatBean? = Gson().fromJson(data.toString(), WeChatBean::class.java)
                    if (bean == null) return
                    Logger.d("requestOrder", "wxpay data:$bean")
                    wxPay(bean)
                }else{
                    val info: OrderResponse? = Gson().fromJson(data.toString(), OrderResponse::class.java)
                    if (info == null) return
                    executePay(info.data)
                }
                hideLoading()
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取订单信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * Only the first channel entry is used. The listed pay_status values continue to
     * requestOrderList. "false" or a missing or empty data list shows the suspension toast. Any
     * other value takes no action here.
     */
    private fun requestChannel() {
        // The spinner shown here stays up while requestOrderList and the order request run. The
        // suspension paths and errors hide it.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id",189)
        json.put("code",APKVersionCodeUtils.getFlavor())

        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                val bean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (!bean.data.isNullOrEmpty()){
                    // Example: a first entry with pay_status "sand" calls requestOrderList(mId,
                    // mMoney, "sand"), which continues to payItem with pay_type 0.
                    val pay = bean.data[0]
                    when(pay.pay_status){
                        "alipay", "primeval", "reapal", "sandH5", "sxy", "sand" ->
                            requestOrderList(mId, mMoney,pay.pay_status)
                        "false" -> {
                            toast(this@VipActivity,"暂停会员充值业务！")
                            hideLoading()
                        }
                    }
                }else{
                    toast(this@VipActivity,"暂停会员充值业务！")
                    hideLoading()
                }
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * Only a non-null data field replaces pay_version. A null data field or a transport error
     * keeps the previous value, which starts at 0.
     */
    private fun payVersion() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("channel",APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.payVersion,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                //fromJson中传入json数据和对应的实体类
                val bean: payBean = Gson().fromJson(data.toString(), payBean::class.java)
                if (bean.data == null){
                    return
                }
                val result = bean.data
                pay_version = result.pay_version
            }
            override fun onError(meg: String?) {
            }
        })
    }
    //pay_type：1 微信，2 支付宝
    private fun requestConfig(pay_type:Int,type:String) {
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type",type)

        Logger.d("test", "配置信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:$data")
                //fromJson中传入json数据和对应的实体类
                val configBean: ConfigBean? = Gson().fromJson(data.toString(), ConfigBean::class.java)
                hideLoading()
                if (configBean != null){
                    config = configBean
                }
                if(pay_version == 2){
                    when(pay_type){
                        1 -> {
                            val pay = vipDataBean.channel[0].pay_wx
                            // Example: pay_wx "primeval" orders directly through requestOrder with
                            // pay_type 1 and ends in wxPay. Any other WeChat code goes through
                            // payItem, which opens a mini program for reapal or sxy when pay_type
                            // is 1.
                            if (pay == "primeval"){
                                requestOrder(mId, pay,pay_type)
                            }else{
                                payItem(mId,vipDataBean.channel[0].pay_wx,pay_type)
                            }
                        }
                        2 -> {
                            val pay = vipDataBean.channel[0].pay_ali
                            // Codes alipay and primeval fetch an Alipay order string through
                            // requestOrder with pay_type 2. Every other code goes to payItem with
                            // pay_type 2, which opens a browser page for any code but sand.
                            when(pay){
                                "alipay","primeval" ->{
                                    requestOrder(mId, pay,pay_type)
                                    return
                                }
                                else ->{
                                    payItem(mId,vipDataBean.channel[0].pay_ali,pay_type)
                                }
                            }
                        }
                        else ->{
                            // Any pay_type other than 1 or 2 that reaches this point shows the
                            // suspension toast.
                            showToastFailure("已暂停支付业务")
                        }
                    }
                }
            }
            override fun onError(meg: String?) {
                hideLoading()
            }
        })
    }

    /**
     * Scans the pay types for the entry whose code equals pay_code and returns on the first match.
     * As in the payment sheet, "alipay" and "primeval" go to requestOrder (pay_type 2) and the
     * other codes to payItem (pay_type 0). Each entry that does not match hides the loading
     * indicator.
     */
    private fun requestOrderList(id:Int,money:String,pay_code:String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())

        Logger.d("test", "获取支付信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayType,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:$data")
                //fromJson中传入json数据和对应的实体类
                val payType: PayType = Gson().fromJson(data.toString(), PayType::class.java)
                if (payType.data != null){
                    for (i in payType.data.indices){
                        // Example: pay_code "reapal" with a matching entry calls payItem(id,
                        // "reapal", 0). Since 0 is not 1, payItem opens code_url in a browser
                        // rather than a mini program.
                        if (payType.data[i].code == pay_code){
                            when(pay_code){
                                "sand", "reapal", "sandH5", "sxy" -> {
                                    payItem(id,payType.data[i].code,0)
                                }
                                "alipay", "primeval" -> {
                                    requestOrder(id, payType.data[i].code,2)
                                }
                            }
                            return
                        }
                        hideLoading()
                    }
                }else{
                    // A null data field shows the suspension toast instead of scanning.
                    toast(this@VipActivity,"暂停会员充值业务！")
                    hideLoading()
                }
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * Loading is hidden before the request, so nothing spins while it runs. terminal_info joins
     * getIMEI and getMac with _, then / and getSerialNumber and getUniquePsuedoID joined by _. ip
     * carries getlocalIp's value, and level_id is the plan id.
     */
    private fun payItem(id:Int,merchant_code:String?,pay_type:Int) {
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type",merchant_code)
        json.put("pay_type",pay_type)
        json.put("terminal_info", "${MacUtil.getIMEI(this)}_${MacUtil.getMac(this)}/${MacUtil.getSerialNumber()}_${MacUtil.getUniquePsuedoID()}")
        json.put("level_id",id)
        json.put("ip", MacUtil.getlocalIp())

        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem,(json.toString()), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息 data:$data")
                //fromJson中传入json数据和对应的实体类
                val payItem: PayItem = Gson().fromJson(data.toString(), PayItem::class.java)
                if (payItem.data != null){
                    // merchant_code, not the response, picks how payment starts. sand hands the
                    // order to the cashier SDK. reapal and sxy open a mini program when pay_type
                    // is 1 and a browser otherwise. sandH5 opens code_url, and any other code,
                    // null included, opens redirectUrl.
                    when(merchant_code){
                        "sand" -> {
                            paymentInformation(payItem.data)
                        }
                        "reapal" -> {
                            if (pay_type == 1){
                                // The WXAPI uses config's wx_app_id, and the mini program account
                                // comes from the response's appid_source.
                                val api = WXAPIFactory.createWXAPI(this@VipActivity, config.wx_app_id)
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = payItem.data.appid_source
                                showToastSuccess("正在为你调起支付")
                                // The mini program path carries each order field from payItem.data
                                // as a query parameter, in the order shown.
                                req.path = "pages/reapal/reapal?body=${payItem.data.body}&member_ip=${payItem.data.member_ip}&merchant_id=${payItem.data.merchant_id}&notify_url=${payItem.data.notify_url}&order_no=${payItem.data.order_no}&seller_email=${payItem.data.seller_email}&sign=${payItem.data.sign}&store_name=${payItem.data.store_name}&store_phone=${payItem.data.store_phone}&terminal_info=${payItem.data.terminal_info}&terminal_type=${payItem.data.terminal_type}&title=${payItem.data.title}&total_fee=${payItem.data.total_fee}&transtime=${payItem.data.transtime}"
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                                api.sendReq(req)
                            } else {
                                // startActivity throws ActivityNotFoundException when no app can
                                // open the address. The catch turns that, or any other exception
                                // here, into a no-browser toast.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                    intent.data = Uri.parse(payItem.data.code_url)
                                    showToastSuccess("正在为你调起支付")
                                    startActivity(intent)
                                } catch (e: java.lang.Exception) {
                                    toast(this@VipActivity, "当前手机未安装浏览器")
                                }
                            }
                        }
                        "sxy" -> {
                            if (pay_type == 1){
                                // Here the mini program account is config.gh_ori_id rather than a
                                // response field.
                                val api = WXAPIFactory.createWXAPI(this@VipActivity, config.wx_app_id)
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = config.gh_ori_id
                                // redirectUrl's UTF-8 bytes are Base64-encoded with the DEFAULT
                                // flags and passed as payUrl.
                                val encodedUrl = Base64.encodeToString(payItem.data.redirectUrl.toByteArray(), Base64.DEFAULT)
                                showToastSuccess("正在为你调起支付")
                                req.path = "pages/directPay/directPay?action=epPay&payUrl=$encodedUrl"
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                                api.sendReq(req)
                            } else {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                    intent.data = Uri.parse(payItem.data.redirectUrl)
                                    showToastSuccess("正在为你调起支付")
                                    startActivity(intent)
                                } catch (e: java.lang.Exception) {
                                    toast(this@VipActivity, "当前手机未安装浏览器")
                                }
                            }
                        }

                        "sandH5" -> {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = Uri.parse(payItem.data.code_url)
                                showToastSuccess("正在为你调起支付")
                                startActivity(intent)
                            } catch (e: java.lang.Exception) {
                                toast(this@VipActivity, "当前手机未安装浏览器")
                            }
                        }

                        else -> {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = Uri.parse(payItem.data.redirectUrl)
                                showToastSuccess("正在为你调起支付")
                                startActivity(intent)
                            } catch (e: java.lang.Exception) {
                                toast(this@VipActivity, "当前手机未安装浏览器")
                            }
                        }
                    }
                }else{
                    // A null data field shows the suspension toast. A transport error is only
                    // logged, since the spinner was already hidden.
                    toast(this@VipActivity,"暂停会员充值业务！")
                }
            }
            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showPopListView() {
        // Without the channel's pay data (request failed, refused or not yet answered) no sheet opens.
        if (!::vipDataBean.isInitialized || vipDataBean.channel.isNullOrEmpty()) {
            showToastFailure("已暂停支付业务")
            return
        }
        bgAlpha(0.5f)
        val  contentView = LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        val  parentView = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)

        // way records the method the button will use: 1 for WeChat, 2 for Alipay, 3 for none. It
        // starts at 3, and the checks below pick a preselection.
        var way = 3
        contentView.findViewById<TextView>(R.id.op_time).text = mTime.toString()+"天会员"
       Logger.d(TAG, "showPopListView: +++++++++++++++"+vipDataBean.channel[0].discount )
        // The discount is compared as text, so only exactly "0.00" hides the reduction rows; "0"
        // or "0.0" would still show them.
        if (vipDataBean.channel[0].discount == "0.00"){
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        }else{
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text = "立减" + vipDataBean.channel[0].discount + '元'
        // The struck-through original price is the plan price before any discount.
        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" +StringUtil.ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        // The sheet spans the full width (-1) and 60% of the display height; a 2000 px display
        // gives 1200 px. Dismissing it restores the dimmed background to full opacity.
        val height = window.windowManager.defaultDisplay.height
        val  mCustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(-1, (height * 0.6).toInt())
            .setOnDissmissListener { bgAlpha(1f) }
            .setAnimationStyle(R.style.PopAnimation)
            .create()
            .showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
        // WeChat is offered only when is_pay_wx is exactly 1. When it is, the original price is
        // hidden, since the WeChat labels show mMoney without the discount.
        if(vipDataBean.channel[0].is_pay_wx == null ||vipDataBean.channel[0].is_pay_wx != 1){
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
        }else{
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        }

        // With Alipay off, op_line is hidden too. If WeChat is on, it is preselected at full price
        // with way 1; if both are off, the button reads 暂停支付业务 and way stays 3. With Alipay on,
        // Alipay is preselected with way 2, even when WeChat is also on.
        if(vipDataBean.channel[0].is_pay_ali == null ||vipDataBean.channel[0].is_pay_ali != 1){
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            if(vipDataBean.channel[0].is_pay_wx == null ||vipDataBean.channel[0].is_pay_wx != 1){
                contentView.findViewById<Button>(R.id.op_button).text = "暂停支付业务"
                way = 3
            }else{
                contentView.findViewById<Button>(R.id.op_button).text = "微信支付："+ StringUtil.ifMoney(mMoney)+"元"
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(mMoney)
                way = 1
            }
        }else{
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE

            if (vipDataBean.channel[0].discount == "0.00"){
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
            }else{
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
            }

            // The Alipay price is mMoney minus the discount, both as doubles. Example: mMoney "30"
            // and discount "5.00" give 25.0, which goes through StringUtil.ifMoney for the button
            // and op_price.
            val price = mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付："+ StringUtil.ifMoney(price.toString())+"元"
            contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(price.toString())
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            way = 2
        }


        // bgAlpha(1f) also runs from the dismiss listener, so the background ends fully opaque
        // whichever way the sheet closes.
        contentView.findViewById<LinearLayout>(R.id.op_pay_close).click {
            mCustomPopWindow.dissmiss()
            bgAlpha(1f)
        }
        // Switching to Alipay shows the original price and relabels the button with the discounted
        // price.
        contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).click {
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE

            val price = mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()

            contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付："+ StringUtil.ifMoney(price.toString())+"元"
            contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(price.toString())
            way = 2
        }

        // Switching to WeChat relabels with the full mMoney and hides the struck-through price.
        contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click {
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
            contentView.findViewById<Button>(R.id.op_button).text = "微信支付："+ StringUtil.ifMoney(mMoney)+"元"
            contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(mMoney)
            contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" +StringUtil.ifMoney(mMoney)
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE

            way = 1
        }

        // The sheet closes before requestConfig starts. way 1 or 2 sends that method's channel
        // code from channel[0], and way 3 shows the suspension toast.
        contentView.findViewById<Button>(R.id.op_button)?.click {
            mCustomPopWindow.dissmiss()
            bgAlpha(1f)
            when (way) {
                1 -> {
                    requestConfig(way, vipDataBean.channel[0].pay_wx)
                }
                2 -> {
                    requestConfig(way, vipDataBean.channel[0].pay_ali)
                }
               else ->{
                   showToastFailure("已暂停支付业务")
               }
            }
        }

    }

    /**
     * Builds the request JSON for the cashier SDK. org.json's put with a null value removes the key,
     * and a later getString on that key throws JSONException. The catch below then stops before
     * CashierPay.
     */
    private fun paymentInformation(data: PayItem.Data){
        val json = JSONObject()
        try {
            //版本号
            json.put("version", data.version)
            //签名类型
            json.put("sign_type", "MD5")
            //商家号
            json.put("mer_no",data.mer_no)
            //商户秘钥
            json.put("mer_key", data.mer_key)
            //订单号
            json.put("mer_order_no", data.mer_order_no)
            //订单生成时间
            json.put("create_time", data.create_time)
            //订单失效时间
            json.put("expire_time", data.expire_time)
            //订单总金额
            json.put("order_amt",data.order_amt)
            //异步通知地址
            json.put("notify_url",data.notify_url)
            //回显地址
            json.put("return_url", data.return_url)
            //终端ip
            json.put("create_ip", data.create_ip)
            //商品名称
            json.put("goods_name", data.goods_name)
            //商户门店号
            json.put("store_id", data.store_id)
            //商户产品类型
            json.put("product_code",data.product_code)
            //清算周期
            json.put("clear_cycle", data.clear_cycle)

            val pay_extra = JSONObject()

            // pay_extra in the request is the server's data.pay_extra value.
            json.put("pay_extra", data.pay_extra)
            //商户应用ID
            pay_extra.put("mer_app_id", config.mer_app_id)
            pay_extra.put("openid", config.openid)
            pay_extra.put("buyer_id", config.buyer_id)
            //微信应用ID
            pay_extra.put("wx_app_id", config.wx_app_id)
            //微信小程序原始ID
            pay_extra.put("gh_ori_id", config.gh_ori_id)
            pay_extra.put("path_url", config.path_url)
            pay_extra.put("miniProgramType", config.miniProgramType)

            json.put("accsplit_flag", config.accsplit_flag)
            json.put("jump_scheme", config.jump_scheme)

            json.put("activity_no", config.activity_no)
            json.put("benefit_amount", config.benefit_amount)

            val  map = HashMap<String,String>()
            map["version"] = json.getString("version")
            map["mer_no"] = json.getString("mer_no")
            map["mer_key"] = json.getString("mer_key")
            map["mer_order_no"] = json.getString("mer_order_no")
            map["create_time"] = json.getString("create_time")
            map["order_amt"] = json.getString("order_amt")
            map["notify_url"] = json.getString("notify_url")
            map["create_ip"] = json.getString("create_ip")
            map["store_id"] = json.getString("store_id")
            map["pay_extra"] = json.getString("pay_extra")
            map["accsplit_flag"] = json.getString("accsplit_flag")
            map["sign_type"] = json.getString("sign_type")
            if (!TextUtils.isEmpty(json.optString("activity_no")))
                map["activity_no"] = json.getString("activity_no")
            if (!TextUtils.isEmpty(json.optString("benefit_amount")))
                map["benefit_amount"] = json.getString("benefit_amount")

            val sortMap = MD5Utils.sortMap(map)
            val builder = StringBuilder()
            for (item in sortMap) {
                builder.append(item.key).append("=").append(item.value).append("&")
            }
            builder.append("key").append("=").append(config.signKey)

            // The sign sent to the cashier is data.sign from the server's order response.
            json.put("sign",data.sign)
        }catch (e:Exception){
            // An incomplete order is not handed to the cashier.
            e.printStackTrace()
            return
        }
        // Reached only when every put and getString above succeeded. The SDK gets this activity
        // and the request as a JSON string.
        PayUtil.CashierPay(this,json.toString())
    }
    /**
     * 微信支付
     */
    private fun wxPay(wechatInfo:WeChatBean) {
        // The WXAPI is created with the server's appId. The request is sent only when the
        // installed WeChat reports an API level at or above PAY_SUPPORTED_SDK_INT; otherwise the
        // method returns with no message.
        val api = WXAPIFactory.createWXAPI(this,wechatInfo.data.appId, false)
        if (api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
            try {
                // Each PayReq field is copied unchanged from the server's response, and extData is
                // fixed text. Any exception while building or sending shows its message in a
                // failure toast.
                val req = PayReq()
                req.appId = wechatInfo.data.appId
                req.partnerId = wechatInfo.data.partnerId
                req.prepayId = wechatInfo.data.prepayId
                req.nonceStr = wechatInfo.data.nonceStr
                req.timeStamp = wechatInfo.data.timeStamp
                req.packageValue = wechatInfo.data.packageValue
                req.sign = wechatInfo.data.sign
                req.extData = "app data"
                showToastSuccess("正在为你调起支付")
                api.sendReq(req)
            } catch (e: Exception) {
                showToastFailure("异常：${e.message}")
            }
        }
    }
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map travels
     * in a Message to mHandler, which shows the outcome on the main thread.
     */
    private fun executePay(payInfo:String) {
        val payRunnable = Runnable { // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result: Map<String, String> = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * registerApp is called with the order's wxAppId before the mini program request. The path is
     * pathUrl followed directly by token_id= and tokenId; for example, pathUrl "pages/pay?" and
     * tokenId "t1" give pages/pay?token_id=t1. miniProgramType goes through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException.
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo) {
        val wxApi = WXAPIFactory.createWXAPI(context, orderInfo.wxAppId)
        wxApi.registerApp(orderInfo.wxAppId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId
        req.path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId
        req.miniprogramType =  Integer.parseInt(orderInfo.miniProgramType)
        wxApi.sendReq(req)
    }

    /**
     * Results with null data or a result code other than RESULT_OK are ignored. PAY_CODE results
     * carry an OrderInfo, and a non-empty tokenId launches the mini program through startWxPay.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_CODE) {
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                if (orderInfo == null) return
                if (!TextUtils.isEmpty(orderInfo.tokenId)) {
                    startWxPay(this, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {

                } else if(!TextUtils.isEmpty(orderInfo.tradeUrl)){

                }
            } else if (requestCode == UNION_CODE) {
                // UNION_CODE results read pay_result from the extras and show it in a dialog.
                // Missing extras end the method.
                val bundle = data.extras ?: return
                val result = bundle.getString("pay_result")
                var result_desc: String = "支付异常"//其他状态
                if (result != null) {
                    // Matching ignores case: "SUCCESS" gives 支付成功 and "cancel" gives 用户取消支付, while
                    // null or any other text keeps 支付异常.
                    result_desc = if (result.equals("success", ignoreCase = true)) {
                        "支付成功"
                    } else if (result.equals("fail", ignoreCase = true)) {
                        "支付失败"
                    } else if (result.equals("cancel", ignoreCase = true)) {
                        "用户取消支付"
                    } else {
                        "支付异常"
                    }
                }
                val builder = AlertDialog.Builder(this)
                builder.setMessage(result_desc)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定") { dialog, _ -> dialog.dismiss() }
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }
    }
    /**
     * An intent delivered to this running instance repeats the membership check in login mode, as
     * onResume does.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (login == "login"){
            requestUserDetail()
        }
        if (uri != null) {
            val payCode = uri.getQueryParameter("payCode")
        }
    }
    /**
     * Each touch first calls KeyBoardUtils.isSoftInputShow, whose result is discarded, and then
     * dispatches normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }
    /**
     * System back follows the toolbar back rule: login mode clears the token and opens
     * LoginActivity before finishing.
     */
    override fun onBackPressed() {
        if (login == "login"){
            SaveUtil.setToken(null)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }else{
            finish()
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though executePay
     * sends from a worker thread. That lets it show toasts.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // obj is the result map that executePay posted, hence the unchecked cast.
                    @Suppress("UNCHECKED_CAST")
                    val result = msg.obj as Map<String, String>
                    // Alipay reports resultStatus 9000 for a successful payment
                    if (TextUtils.equals(result["resultStatus"], "9000")) {
                        showToastSuccess("支付成功")
                    } else {
                        showToastFailure("支付失败")
                    }
                }

                else -> {}
            }
        }
    }
}
