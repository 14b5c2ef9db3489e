/*
 * Runs the account tab: a header with avatar, nickname and a membership line, a version label, and
 * a RecyclerView of menu rows that open feedback, agreement, customer-service chat,
 * account-deletion and logout flows. Each resume posts the token to the user-detail endpoint
 * through start() and to the channel endpoint through getChannel(); their callbacks fill the
 * header, store membership fields in SaveUtil and rebuild the menu rows. The rows live in mList,
 * which the adapter shows and the click handler indexes by position, so both must see the same
 * order. Logout paths clear the stored token, reset the header text and open LoginActivity.
 */
package com.caldefen.xchfs.ui.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.chat.OfficialAccount
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.mumu.dialog.MMAlertDialog
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseApplication
import com.caldefen.xchfs.base.BaseFragment
import com.caldefen.xchfs.bean.ChannelBean
import com.caldefen.xchfs.bean.LoginResponse
import com.caldefen.xchfs.bean.PublicBean
import com.caldefen.xchfs.bean.UserDetailBean
import com.caldefen.xchfs.bean.UserEdit
import com.caldefen.xchfs.chat.MyChatActivity
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.ui.activity.FeedbackActivity
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.activity.agreement.ClauseActivity
import com.caldefen.xchfs.ui.activity.agreement.PrivateActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.ui.adapter.MineAdapter
import com.caldefen.xchfs.ui.view.BaseDialog
import com.caldefen.xchfs.utils.APKVersionCodeUtils
import com.caldefen.xchfs.utils.DateUtil
import com.caldefen.xchfs.utils.Logger
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.click
import com.caldefen.xchfs.utils.isNotNull

import kotlinx.android.synthetic.main.layout_home_4.*

import org.json.JSONObject

class Home4Fragment : BaseFragment() {
    /**
     * Holds the account id from the latest user-detail response; it is 0 until start()'s callback
     * sets it, and requestLogout sends whatever value it has when called.
     */
    private var userId: Int = 0
    companion object{
        fun newInstance() = Home4Fragment()
    }
    /**
     * Row data shown by mAdapter; the click handler reads mList[position], so every rebuild has to
     * be pushed to the adapter with setList before positions match again.
     */
    internal val mList = mutableListOf<PublicBean>()
    private var mAdapter = MineAdapter()

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun initData() {
        initList()
    }

    /**
     * Builds the rows from the audit flag cached by an earlier getChannel call, so the menu shows
     * before any network reply; only the first row's label depends on that flag.
     */
    private fun initList() {
        mList.clear()
        if (SaveUtil.getExamine()) {
            mList.add(PublicBean(R.drawable.img_mine_feedback, "意见反馈"))
        } else {
            mList.add(PublicBean(R.drawable.img_mine_feedback, "申诉退款"))
        }
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "用户协议"))
        mList.add(PublicBean(R.drawable.img_mine_phone, "联系客服"))
        mList.add(PublicBean(R.drawable.img_mine_exit, "注销账户"))
        mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))
    }

    /**
     * Both requests run on every resume, so header and menu refresh after returning from VIP,
     * login or chat screens.
     */
    override fun onResume() {
        super.onResume()
        start()
        getChannel()
    }
    /**
     * Wires the header tap targets and the row list; initClick runs here because it touches views
     * that exist only once the layout is inflated.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        img_go_vip.click {
            startActivity(Intent(activity, VipActivity::class.java))
        }
        initClick()
        rvMine.layoutManager = LinearLayoutManager(context)
        mAdapter.setList(mList)
        rvMine.adapter = mAdapter
        home4_vip_icon.click {
            startActivity(Intent(activity, VipActivity::class.java))
        }
        mAdapter.setOnItemClickListener{
                adapter, view, position ->  // The OnItemClickListener has 3 arguments: adapter, view and position.
            // You can get the data source by the adapter, get the view by the view,
            // and get the position.
            // Rows are matched by their visible label text, so a label changed in initList or
            // getChannel must be changed here too, or that row stops responding.
            when(mList[position].content){
                "会员专属权益" -> startActivity(Intent(activity, VipActivity::class.java))
                "意见反馈","申诉退款" -> startActivity(Intent(activity, FeedbackActivity::class.java))
                "注销账户" -> {
                    // Cancel only dismisses; confirm sends the server-side deletion and logs out
                    // of the chat client right away, without waiting for requestLogout's reply.
                    MMAlertDialog.showDialog(activity, "提示","是否要注销当前账号？", "取消", "确定", false, DialogInterface.OnClickListener { dialog, which ->
                        dialog!!.dismiss()
                    }, DialogInterface.OnClickListener { dialog, which ->
                        requestLogout()
                        ChatClient.getInstance().logout(false, null)
                        dialog!!.dismiss()
                    })
                }
                "退出账户" ->{
                    // Local logout only: no server call is made, the token is dropped and the
                    // header is reset before moving to the login screen.
                    MMAlertDialog.showDialog(activity, "提示","是否要退出当前账号？", "取消", "退出", false, DialogInterface.OnClickListener { dialog, which ->
                        dialog!!.dismiss()
                    }, DialogInterface.OnClickListener { dialog, which ->
                        ChatClient.getInstance().logout(false, null)
                        // With the token null, the logout button in initClick stops reacting until
                        // a new token is saved.
                        SaveUtil.setToken(null)
                        Glide.with(BaseApplication.mContext)
                            .load(R.drawable.img_headview_default)
                            .into(head_view)
                        tvName?.setText("昵称：暂未登录")
                        tvTime?.setText("会员有效期：暂无开通会员")
                        // FLAG_ACTIVITY_CLEAR_TOP lets an existing LoginActivity in the task be
                        // brought forward, with the activities above it closed, rather than
                        // stacking another copy.
                        startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        dialog!!.dismiss()
                    })
                }
                "隐私协议" -> startActivity(Intent(activity, PrivateActivity::class.java))
                "用户协议" -> startActivity(Intent(activity, ClauseActivity::class.java))
                "联系客服" -> {
                    val chatClient: ChatClient = ChatClient.getInstance()
                    // When the chat client has never logged in, this branch does nothing and the
                    // row tap has no visible effect.
                    if (chatClient.isLoggedInBefore()) {
                        val uiProvider: UIProvider = UIProvider.getInstance()
                        // The provider is set on the UIProvider singleton each time this row is
                        // tapped, replacing any earlier one; it decides the name and avatar drawn
                        // beside each chat message.
                        uiProvider.setUserProfileProvider(object : UIProvider.UserProfileProvider {
                            override fun setNickAndAvatar(context: Context?, message: Message, avatarView: ImageView?, textView: TextView?) {
                                // Messages received from the service side show the agent's
                                // nickname when present, else the sender id from message.from().
                                if (message.direct() == Message.Direct.RECEIVE) { //对方（用户昵称）
                                    val agentInfo: AgentInfo? = MessageHelper.getAgentInfo(message)
                                    val officialAccount: OfficialAccount? = message.officialAccount
                                    if (textView != null) {
                                        textView.setText(message.from())
                                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                                            //客服昵称用户设置时，用户昵称使用客服昵称，需要添加以下代码
                                            textView.setText(agentInfo.nickname)
                                        }
                                    }
                                    // 对方（用户头像）
                                    if (avatarView != null) {
                                        //设置客服默认头像
                                        avatarView.setImageResource(R.drawable.hd_default_avatar)
                                        //[官方账号头像使用，机器人默认头像]
                                        if (officialAccount != null && !TextUtils.isEmpty(officialAccount.img)) {
                                            val officialAccountImg = officialAccount.img
                                            if (!TextUtils.isEmpty(officialAccountImg)) {
                                                var iconUrl: String? = officialAccountImg
                                                if (!iconUrl!!.startsWith("http")) {
                                                    iconUrl = "http:$iconUrl"
                                                }
                                                Glide.with(context!!).load(iconUrl)
                                                    .apply(
                                                        RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    )
                                                    .into(avatarView)
                                            }
                                        }
                                        //客服[客服头像使用]
                                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) {
                                            // This agent avatar is loaded after the
                                            // official-account image into the same view, and Glide
                                            // replaces the earlier request on that target, so when
                                            // both are present the circle-cropped agent avatar is
                                            // the one shown.
                                            val currentAvatar = agentInfo.avatar
                                            if (!TextUtils.isEmpty(currentAvatar)) {
                                                var iconUrl: String? = currentAvatar
                                                if (!iconUrl!!.startsWith("http")) {
                                                    iconUrl = "http:$iconUrl"
                                                }
                                                Glide.with(context!!).load(iconUrl)
                                                    .apply(
                                                        RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .circleCrop()
                                                    )
                                                    .into(avatarView)
                                            }
                                        }
                                    }
                                } else {
                                    // Messages sent by the user take the avatar from the saved
                                    // login JSON; with nothing saved, the avatar view is left as
                                    // it was.
                                    if (!SaveUtil.getUserBean().isNullOrEmpty()) {
                                        val userBean = Gson().fromJson(
                                            SaveUtil.getUserBean(),
                                            LoginResponse.UserBean::class.java
                                        )
                                        Glide.with(context!!).load(userBean.avatar)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.hd_default_avatar)
                                            .into((avatarView)!!)
                                    }
                                }
                            }
                        })
                        // The chat screen is started only after the profile provider above is
                        // registered, so the first messages it draws already use it.
                        val intent: Intent =
                            IntentBuilder(activity).setTargetClass(MyChatActivity::class.java) //设置目标类
                                .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER") //设置获取技能组的id
                                .setTitleName("客服") //设置客服title名称
                                .setShowUserNick(true) //设置是否展示用户姓名
                                .build()
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the channel record for this app and flavor code, stores its audit flag
     * and rebuilds the menu so the first row matches the new flag.
     */
    private fun getChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 189)
        json.put("code", APKVersionCodeUtils.getFlavor())
        // The log line is built from a copy parsed from json.toString(), so removing "token" there
        // keeps it out of the log while the request body still carries it.
        Logger.d("test", "判断会员+++++ json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "判断会员+++++ data:$data")
                    val result = Gson().fromJson(data.toString(), ChannelBean::class.java)
                    // Only a non-empty data array is used, and only its first element's audit
                    // flag; a null or empty array leaves both the saved flag and the rows
                    // unchanged.
                    if (!result?.data.isNullOrEmpty()) {
                        SaveUtil.setExamine(result?.data!![0].getIsAudit())

                        // The rows here must stay in the same order and wording as initList, since
                        // the click handler matches on these labels and the first row depends on
                        // the flag just saved.
                        mList.clear()
                        if (SaveUtil.getExamine()) {
                            mList.add(PublicBean(R.drawable.img_mine_feedback, "意见反馈"))
                        } else {
                            mList.add(PublicBean(R.drawable.img_mine_feedback, "申诉退款"))
                        }
                        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
                        mList.add(PublicBean(R.drawable.img_mine_register, "用户协议"))
                        mList.add(PublicBean(R.drawable.img_mine_phone, "联系客服"))
                        mList.add(PublicBean(R.drawable.img_mine_exit, "注销账户"))
                        mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))
                        mAdapter.setList(mList)
                    }
                }

                // Failures are ignored, so the menu keeps whatever rows it had, built from the
                // previously cached flag.
                override fun onError(meg: String?) {
                }

            })
    }

    /**
     * The logout button shows its dialog only while a token is saved; confirming performs the same
     * local logout as the logout row.
     */
    private fun initClick() {
        logout.click {
            if (SaveUtil.getToken() != null) {
                BaseDialog.create(
                    activity, "是否退出当前帐户",
                    "", "确定", {
                        ChatClient.getInstance().logout(false, null)
                        SaveUtil.setToken(null)
                        Glide.with(BaseApplication.mContext)
                            .load(R.drawable.img_headview_default)
                            .into(head_view)
                        tvName?.setText("昵称：暂未登录")
                        tvTime?.setText("会员有效期：暂无开通会员")
                        startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    }, "取消", null
                    , true, true, false
                ).show()
            }
        }
        // Reads the version name at view setup, e.g. a version name of 1.2.0 shows as
        // "版本号:V1.2.0".
        edition.text = "版本号:V${APKVersionCodeUtils.getVerName(activity)}"
    }

    /**
     * Server-side account deletion using the current token and userId; local state is cleared only
     * after the server replies with status 1.
     */
    internal fun requestLogout() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("id",userId)
        Logger.d("test", "注销账户 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestLogout, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "注销账户 data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        UserEdit::class.java
                    )
                    // Any status other than 1 returns early, so the token and header stay as they
                    // were and the user stays on this screen.
                    if (result.status != 1) {
                        return
                    }
                    // The token is cleared after LoginActivity is requested, with no CLEAR_TOP
                    // flag here, and the membership line gets the upgrade prompt instead of the
                    // no-membership text used by the logout paths.
                    startActivity(Intent(activity, LoginActivity::class.java))
                    SaveUtil.setToken(null)
                    Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
                        .into(head_view)
                    tvName?.setText("昵称：暂未登录")
                    tvTime?.setText("升级VIP，享受更多专属特权")
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "注销账户 meg:$meg")
                }
            })
    }

    /**
     * Sends a nickname change and, on status 1, updates the header only while a token is still
     * saved, so a reply arriving after logout leaves the text alone.
     */
    private fun editName(content: String) {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("name", content)
        // org.json's put with a null value removes the key, so the body sent carries only "token"
        // and "name".
        json.put("avatar",null)
        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestUserEdit,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val result = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (result.status != 1) {
                        return
                    }
                    if (isNotNull(SaveUtil.getToken())) {
                        tvName?.setText("昵称：$content")
                    }
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })
    }

    /**
     * Loads the user detail for the saved token and spreads the result over the header, userId and
     * the membership fields in SaveUtil.
     */
    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    // A reply without a data object leaves header, userId and the SaveUtil
                    // membership fields as they were.
                    if (result?.data == null) {
                        return
                    }
                    Glide.with(BaseApplication.mContext)
                        .load(result.data.avatar)
                        .into(head_view)
                    tvName?.setText("昵称：${result.data.name}")
                    userId = result.data.id
                    // The membership that the file screens and adapters read.
                    SaveUtil.member = result.data.member_time != null
                    SaveUtil.memberNum = result.data.member_type
                    SaveUtil.remainNum = result.data.remain_num
                    // member_type 7 shows the remaining use count, e.g. remain_num 3 gives
                    // "还剩3次使用次数"; other types show the member_time date or, without one, the
                    // upgrade prompt.
                    if (result.data.member_type==7) {
                        tvTime?.setText("还剩${result.data.remain_num}次使用次数")
                    }else{
                        if (result.data.member_time!=null){
                            // member_time is turned into an Int and multiplied by 1000L, so the
                            // product is a Long and cannot overflow Int; e.g. 90 becomes 90000,
                            // passed to DateUtil.TimeYMDHM as the string "90000".
                            tvTime?.setText(DateUtil.TimeYMDHM((result.data.member_time.toInt()* 1000L).toString()))
                        }else{
                            tvTime?.setText("升级VIP，享受更多专属特权")
                        }
                    }

                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })
    }
}
