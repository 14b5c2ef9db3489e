/*
 * Base fragment that inflates layoutId and calls initData, then initView, once the view exists, so
 * views can be looked up in both.
 */
package com.caldefen.xchfs.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** start() is the subclass's to call: Home4Fragment runs it on every resume. */
abstract class BaseFragment : Fragment() {

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }
}
