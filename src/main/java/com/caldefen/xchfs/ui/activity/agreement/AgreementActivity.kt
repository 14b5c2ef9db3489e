/*
 * Template screen: each subclass gives only a title and a URL from AgreementUtil, and the base
 * sets the toolbar and loads the URL into the WebView in initView.
 */
package com.caldefen.xchfs.ui.activity.agreement

import android.webkit.WebView
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.utils.AgreementUtil

/**
 * Shows one AgreementUtil page in a WebView under its title.
 */
abstract class AgreementActivity : BaseActivity() {
    /**
     * Text shown in the toolbar by setTop.
     */
    abstract fun pageTitle(): String

    /**
     * Read once in initView; the page is not reloaded later.
     */
    abstract fun pageUrl(): String

    override fun layoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun initData() {
    }

    override fun initView() {
        setTop(pageTitle())
        findViewById<WebView>(R.id.webView).loadUrl(pageUrl())
    }

    override fun start() {
    }
}

/**
 * Each subclass overrides only the two page methods, so adding a page needs no layout or lifecycle
 * code.
 */
class PrivateActivity : AgreementActivity() {
    override fun pageTitle() = "隐私协议"
    override fun pageUrl() = AgreementUtil.getPrivate(this)
}

class ClauseActivity : AgreementActivity() {
    override fun pageTitle() = "用户协议"
    override fun pageUrl() = AgreementUtil.getClause(this)
}

class VipAgreementActivity : AgreementActivity() {
    override fun pageTitle() = "会员充值服务协议"
    override fun pageUrl() = AgreementUtil.getVipAgreement(this)
}

class VipExchangeCodeActivity : AgreementActivity() {
    override fun pageTitle() = "兑换码获取"
    override fun pageUrl() = AgreementUtil.getVipExchangeCode(this)
}
