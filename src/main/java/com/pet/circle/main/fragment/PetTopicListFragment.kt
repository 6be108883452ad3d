package com.pet.circle.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.adapter.PetTopicListAdapter
import com.pet.circle.main.vm.PetTopicListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * One tab of the topic list page: hot (1) or new (2) topics, with pull-to-refresh and paging
 * through PetTopicListViewModel (pet.ugc.app.hotTopic).
 */
class PetTopicListFragment : Fragment() {

    private var tabType = PetTopicListViewModel.TOPIC_HOT
    private val adapter = PetTopicListAdapter()
    private val viewModel by lazy { ViewModelProvider(this).get(PetTopicListViewModel::class.java) }

    fun setTabType(type: Int) {
        tabType = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pet_topic_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.topic_recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PetTopicListFragment.adapter
        }
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.topic_refresh_layout)
        refresh.setRefreshHeader(ClassicsHeader(context))
        refresh.setRefreshFooter(ClassicsFooter(context))
        refresh.setOnRefreshListener { viewModel.refreshData(tabType) }
        refresh.setOnLoadMoreListener { viewModel.loadMore(tabType) }
        viewModel.listDataLiveData.observe(viewLifecycleOwner) {
            val records = it.second?.records.orEmpty()
            if (it.first == PetTopicListViewModel.ACTION_REFRESH) {
                adapter.setData(records)
                refresh.finishRefresh()
            } else {
                adapter.addData(records)
                refresh.finishLoadMore()
            }
        }
        viewModel.enableLoadMoreLiveData.observe(viewLifecycleOwner) { refresh.setEnableLoadMore(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
        viewModel.refreshData(tabType)
    }

    /** Back to the first page of the list. */
    fun refreshDataToTop() {
        if (view == null) return
        view?.findViewById<RecyclerView>(R.id.topic_recycler_view)?.scrollToPosition(0)
        viewModel.refreshData(tabType)
    }
}
