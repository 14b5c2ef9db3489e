/*
 * Runs the opening screen of the app: it asks the server how long to wait for a splash ad, then
 * loads a splash ad with that wait time and shows it. Control starts in initData, which calls
 * getTime; its success callback stores the timeout in AD_TIME_OUT and only then calls
 * loadSplashAd, which uses the mTTAdNative object built in initView. Each way out (ad error, load
 * timeout, null ad, skip, end of the ad's time, or failure to fetch the timeout) ends in
 * checkServicePrivate. checkServicePrivate shows the privacy dialog or opens the login or home
 * screen, then finishes this activity.
 */
package com.caldefen.xchfs.advertisement

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.google.gson.Gson
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.ChannelBean
import com.caldefen.xchfs.bean.UserDetailBean
import com.caldefen.xchfs.bean.VipSetBean
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.activity.home.HomeActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.ui.view.ServiceDialog
import com.caldefen.xchfs.utils.APKVersionCodeUtils
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.isNotNull
import org.json.JSONObject

/**
 * Extends BaseActivity, which takes the layout from layoutId and calls initView, initData and
 * start.
 */
class SplashAdActivity : BaseActivity() {

    /**
     * Wait time in milliseconds passed to loadSplashAd. It stays 3000 unless getTime receives
     * data, in which case it becomes open_time seconds times 1000, for example 5 becomes 5000.
     */
    private var AD_TIME_OUT = 3000
    private var mIsExpress = false //是否请求模板广告
    /**
     * Only read in loadSplashAd. When true the requested ad height is cut to four fifths of the
     * screen. It is false here, so the full screen height is requested.
     */
    private var mIsHalfSize = false //开屏广告尺寸
    private var mIsSplashClickEye = false//开屏广告是否开启点睛功能
    /**
     * Null until initView runs. loadSplashAd dereferences it with !!, so it must be created before
     * getTime's success callback arrives.
     */
    private var mTTAdNative: TTAdNative? = null
    private val mCodeId: String? = "YOUR_SPLASH_CODE_ID"

    /**
     * Only starts the timeout request. The ad load and all navigation follow from its callbacks.
     */
    override fun initData() {
        getTime()

    }

    override fun initView() {
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
    }

    override fun start() {

    }

    /**
     * 开屏广告
     */
    private fun loadSplashAd() {
        // Width and height are measured in both dp and px. The express view size takes dp and the
        // image size takes px.
        val widthDp = UIUtils.getScreenWidthDp(this)
        val widthPx = UIUtils.getScreenWidthInPx(this)
        var heightPx = UIUtils.getScreenHeight(this)
        var heightDp = UIUtils.px2dip(this, heightPx)
        if (mIsHalfSize) {
            // Both units are scaled by the same 4/5 so they stay consistent. For example, 2000 px
            // becomes 1600 px.
            heightDp *= 4f / 5f
            heightPx = (heightPx * 4f / 5f).toInt()
        }
        // The slot carries the ad code id and both accepted sizes. The SDK picks the size that
        // matches the ad type.
        val adSlot = AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(widthPx, heightPx)
                .build()
        /*广告请求回调*/
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            // An SDK error skips the ad and goes straight to the routing step, so the user is not
            // left on the splash screen.
            @MainThread
            override fun onError(code: Int, message: String) {
                showToast(message)
                checkServicePrivate()
            }

            @MainThread
            override fun onTimeout() {
                showToast("开屏广告加载超时")
                checkServicePrivate()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // A null ad gets the same treatment as a failure, and the return stops any
                // listener setup.
                if (ad == null) {
                    checkServicePrivate()
                    return
                }
                val view = ad.splashView
                // The ad view is inserted only if the container exists and the activity is not
                // finishing. removeAllViews first means at most one ad view sits in the container.
                if (view != null && findViewById<FrameLayout>(R.id.mSplashContainer) != null && !this@SplashAdActivity.isFinishing) {
                    findViewById<FrameLayout>(R.id.mSplashContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.mSplashContainer).addView(view)
                } else {
                    checkServicePrivate()
                }
                // Skip and time-over both leave the splash through checkServicePrivate. Click and
                // show callbacks do not navigate.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        showToast("开屏广告点击")
                    }

                    override fun onAdShow(view: View, type: Int) {
                    }

                    override fun onAdSkip() {
                        showToast("开屏广告跳过")
                        checkServicePrivate()
                    }

                    override fun onAdTimeOver() {
                        checkServicePrivate()
                    }
                })
                // The download listener is attached only to ads whose interaction type is an app
                // download.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Lets the downloading toast appear on the first progress callback only,
                        // not on every one.
                        var hasShow = false
                        override fun onIdle() {

                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!hasShow) {
                                showToast("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            showToast("下载暂停...")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            showToast("下载失败...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                            showToast("下载完成...")
                        }

                        override fun onInstalled(fileName: String, appName: String) {
                            showToast("安装完成...")
                        }
                    })
                }
                // Switches from the splashLin placeholder to the ad container once the ad is
                // loaded.
                findViewById<View>(R.id.mSplashContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.splashLin).visibility = View.GONE
            }
        }, AD_TIME_OUT)
    }

    internal fun showToast(msg: String) {
    }

    /**
     * 获取开屏广告超时时间
     */
    private fun getTime() {
        // The request body holds only the fixed app_id. The reply's data.open_time is read as
        // seconds.
        val json = JSONObject()
        json.put("app_id", 189)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOpenTime, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val openTime: VipSetBean.DataBeanX = Gson().fromJson(
                        data.toString(), VipSetBean.DataBeanX::class.java)
                // Missing data keeps the 3000 ms default, and the ad load goes ahead either way.
                if (openTime.data != null) {
                    AD_TIME_OUT = openTime.data.open_time * 1000
                }
                loadSplashAd()
            }

            // On failure no ad is loaded. The app waits and then routes through intentTime.
            override fun onError(meg: String?) {
                intentTime()
            }
        })
    }

    // 获取超时时间失败时，延时后继续走下去
    private fun intentTime() {
        // Posts the routing call 3000 ms later on the Handler's looper, roughly matching the
        // default ad wait.
        Handler().postDelayed({ checkServicePrivate() }, 3000L)
    }

    //按隐私协议状态弹窗，或按登录状态跳转
    internal fun checkServicePrivate() {
        // While the private flag is set, the privacy dialog appears first. Agreeing clears the
        // flag and always opens login, even if a token exists. Cancelling finishes this activity
        // without opening any other screen.
        if (SaveUtil.private) {
            ServiceDialog(this)
                    .builder()
                    .setOnClickItemListener(object : ServiceDialog.OnClickItemListener {
                        override fun onItemClick() {
                            SaveUtil.private = false
                            startActivity(Intent(this@SplashAdActivity, LoginActivity::class.java))
                            finish()
                        }
                    })
                    .setOnCancelListener(object : ServiceDialog.OnCancelClickListener {
                        override fun onCancelClick() {
                            finish()
                        }
                    }).show()
        } else {
            // With the flag cleared, a stored token leads to the home screen and no token leads to
            // login. Both branches finish this activity so Back does not return to the splash.
            if (SaveUtil.token.isNotNull()) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    private fun gotoHome() {
        startActivity(Intent(this@SplashAdActivity, HomeActivity::class.java))
        finish()
    }

    /**
     * 获取用户详情
     */
    private fun requestUserDetail(statusNum: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean: UserDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (bean.data == null) {
                    val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }
                if (bean.data.member_time == null && bean.data.login_num <= statusNum && bean.data.is_tourist != 1) {
                    val intent = Intent(this@SplashAdActivity, VipActivity::class.java)
                    intent.putExtra("login", "login")
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * 查询是否收费
     */
    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 189)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (bean.data.isNullOrEmpty()) {
                    val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }
                when (bean.data[0].status) {
                    1 -> {
                        requestUserDetail(bean.data[0].statusNum)
                    }
                    -1 -> {
                        val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            }

            override fun onError(meg: String?) {
                val intent = Intent(this@SplashAdActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * The layout must contain mSplashContainer and splashLin, which onSplashAdLoad looks up by id.
     */
    override fun layoutId(): Int {
        return R.layout.activity_splashad
    }
}
