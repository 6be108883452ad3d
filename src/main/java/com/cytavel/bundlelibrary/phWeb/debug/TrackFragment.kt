package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * 加载耗时页面
 */
class TrackFragment : BaseFragment() {

    /**
     * Stores params under "debugParams", the key onViewCreated reads back.
     */
    companion object {
        fun newInstance(params: DebugParams?): TrackFragment {
            val args = Bundle()
            args.putParcelable("debugParams", params)
            val fragment = TrackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DebugParams>("debugParams")

        // Only the rows from loadTimes are shown, serialized as pretty-printed JSON.
        val list = arrayListOf<ConfigModel>()
        list.addAll(loadTimes(params))

        (this.view?.findViewById<View>(R.id.tvConfig) as TextView).text =
            GsonBuilder().setPrettyPrinting().create().toJson(list)
    }

    /**
     * The total is measured from loadStartTimes and the in-container time from inWebViewTimes;
     * missing params or fields count as 0.
     * For example, start 1000, inWebView 1200 and success 1800 give a total of 800 and an
     * in-container time of 600. If only the start is set, the total is negative, e.g. -1000.
     */
    private fun loadTimes(debugParams: DebugParams?):List<ConfigModel> {
        val startTime = debugParams?.loadStartTimes ?: 0L
        val inWebViewTimes = debugParams?.inWebViewTimes ?: 0L
        val loadSuccessTimes = debugParams?.loadSuccessTimes ?: 0L
        val inWebViewDuration = loadSuccessTimes - inWebViewTimes
        val loadDuration = loadSuccessTimes - startTime

        val timeList = arrayListOf<ConfigModel>()
        // The "loadStartTimes" key carries the total duration, not the raw start timestamp.
        timeList.add(ConfigModel("loadStartTimes", loadDuration.toString(), "加载总时长"))
        timeList.add(ConfigModel("inWebViewTimes", inWebViewDuration.toString(), "进入容器到加载完成时长"))
        return timeList
    }

}
