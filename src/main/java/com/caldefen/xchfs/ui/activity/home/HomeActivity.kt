/*
 * Puts a new Home4Fragment into home_container each time the activity is created; after a
 * recreation the restored fragment is replaced.
 */
package com.caldefen.xchfs.ui.activity.home

import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity

/**
 * Hosts Home4Fragment, the Mine tab.
 */
class HomeActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    override fun initData() {
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.home_container, Home4Fragment.newInstance())
            .commit()
    }

    override fun start() {
    }
}
