/*
 * Shows the page's UI settings from DebugParams as pretty-printed JSON in the tvConfig TextView:
 * its url, title, top bar and progress view flags, and loading resource url. newInstance stores
 * the params in the arguments under "debugParams", and onViewCreated reads them back, builds the
 * list and serializes it.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class UIConfigFragment : BaseFragment() {

    companion object {
        /**
         * A null params is allowed; onViewCreated then shows "null" for most fields.
         */
        fun newInstance(params: DebugParams?): UIConfigFragment {
            val args = Bundle()
            args.putParcelable("debugParams", params)
            val fragment = UIConfigFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    /**
     * Empty; the content is filled in onViewCreated after the view is created.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = arguments?.getParcelable<DebugParams>("debugParams")
        // Entries built with toString() show "null" when params or the field is missing.
        // loadingUrl instead falls back to an empty string.
        val configList = arrayListOf<ConfigModel>()
        // 网页链接
        configList.add(
            ConfigModel("url", params?.url.toString(), "网页链接")
        )

        // 网页标题
        configList.add(
            ConfigModel("title", params?.title.toString(), "网页标题")
        )

        // 是否显示顶部栏
        configList.add(
            ConfigModel("showTopBar", params?.showTopBar.toString(), "是否显示顶部栏")
        )

        // 是否显示进度条
        configList.add(
            ConfigModel("showProgressView", params?.showProgressView.toString(), "是否显示进度条")
        )

        // 进度条资源链接
        configList.add(
            ConfigModel("loadingUrl", params?.loadingUrl ?: "", "进度条资源链接")
        )

        (this.view?.findViewById<View>(R.id.tvConfig) as TextView).text =
            GsonBuilder().setPrettyPrinting().create().toJson(configList)
    }
}
