/*
 * Panel that searches topics and lists the results. showTopicView records tracking, shows the
 * loading row, clears any error and asks the shared view model. It then fills a lazily created
 * adapter or shows the failure message. An empty or null result becomes a single entry that offers
 * to create the queried topic. initView must run first; otherwise the query is skipped and the
 * loading row stays visible.
 */
package com.pet.circle.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.pet.circle.main.adapter.PetPostTopicListAdapter
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.vm.PostCardViewModel

class TopicListView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) : ConstraintLayout(context, attr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_post_topic_list_layout, this)
    }


    private var viewModel: PostCardViewModel? = null
    private var adapter: PetPostTopicListAdapter? = null


    fun initView(activity: AppCompatActivity) {
        // Scoped to the activity, so this panel shares one PostCardViewModel instance with other
        // users in the same activity.
        viewModel = ViewModelProvider(activity).get(PostCardViewModel::class.java)
    }

    fun showTopicView(topic: String) {
        PostCardUBT.queryTopicClickTrack(topic)
        showLoading()
        hideError()

        viewModel?.queryTopicList(topic, { result ->
            hideLoading()
            // A null result is passed on as null and handled as empty by loadAdapter.
            loadAdapter(result?.toMutableList(), topic)
            PostCardUBT.searchTopicResultExpose(topic, result)
        }, {
            hideLoading()
            showError(it)
        })
    }

    private fun loadAdapter(result: MutableList<HotTopicInfo>?, queryTopic: String) {
        // The adapter and layout manager are created on the first result and reused for later
        // queries.
        if (adapter == null) {
            adapter = PetPostTopicListAdapter()
            findViewById<RecyclerView>(R.id.rv_topic_list).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.rv_topic_list).adapter = adapter
        }

        if (result.isNullOrEmpty()) {
            // For example, a query for "cat" with no hits yields one item with needCreate true and
            // topic "cat".
            adapter?.setData(mutableListOf<HotTopicInfo>().apply {
                this.add(HotTopicInfo().apply {
                    this.needCreate = true
                    this.topic = queryTopic
                })
            })
        } else {
            adapter?.setData(result)
        }

        // Listeners are rebound on every load, so a listener set later takes effect at the next
        // load.
        adapter?.setCreateTopicListener(mCreateClick)
        adapter?.setSelectTopicListener(mSelectClick)
    }

    private fun showError(msg:String) {
        findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error).text = "加载失败，$msg"
    }

    private fun hideError() {
        findViewById<TextView>(R.id.tv_error).visibility = View.GONE
    }

    private fun showLoading() {
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
    }


    /**
     * A no-op by default until setSelectTopicListener replaces it.
     */
    private var mSelectClick: ((String, String) -> Unit) = { _, _ -> }

    fun setSelectTopicListener(selectClick: ((String, String) -> Unit)) {
        mSelectClick = selectClick
    }

    private var mCreateClick: ((String) -> Unit) = {}

    fun setCreateTopicListener(createClick: ((String) -> Unit)) {
        mCreateClick = createClick
    }
}
