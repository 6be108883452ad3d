/*
 * Lists cat houses and hands the user's choice back to the screen that opened it. init hooks
 * pull-to-refresh and load-more to the presenter and starts the first load. The presenter then
 * calls back through the IView methods: refreshList replaces the rows, addMoreData appends a page,
 * showNoMoreData and loadNextError end a load-more, and emptyList swaps the list for an empty
 * view. Tapping a row or the no-house button sets RESULT_OK with house_id and house_name extras
 * and finishes the activity.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.pet.circle.main.adapter.CatHouseListAdapter
import com.pet.circle.main.model.CatHouseModel
import com.pet.circle.main.presenter.ISelectCatHomePresenter
import com.pet.circle.main.presenter.SelectCatHomePresenterImpl
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.activity_select_cat_home.*

class SelectCatHouseActivity : BaseActivity(), ISelectCatHomePresenter.IView {
    private val adapter by lazy { CatHouseListAdapter(this) }
    // Created on first access, which is the setPresenter call in init.
    private val mPresenter by lazy { SelectCatHomePresenterImpl(this, this) }
    companion object {
        private val TAG = "PictureSelectorTag"
        private const val TAG_EXPLAIN_VIEW = "TAG_EXPLAIN_VIEW"

        fun openActivity(context: Context) {
            context.startActivity(Intent(context, SelectCatHouseActivity::class.java))
        }

        /**
         * Use this overload to receive the choice in onActivityResult under requestCode, because
         * the plain startActivity overload sends back no result.
         */
        fun openActivity(activity: Activity, requestCode:Int) {
            activity.startActivityForResult(Intent(activity, SelectCatHouseActivity::class.java),requestCode)
        }
    }


    override fun init() {
        super.init()
        setPresenter(mPresenter)
        // This is a static field, so the text applies to every ClassicsFooter, not just this
        // screen's.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "- 内容到底了 -"
        ptrRefreshLayout.setOnRefreshListener { mPresenter.startLoad() }
        ptrRefreshLayout.setLoadMoreListenerAdapter { mPresenter.loadNext() }
        ptrRefreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        home_list.adapter = adapter
        home_list.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(object : CatHouseListAdapter.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                val item = adapter.getItem(position)
                // A null id or name becomes an empty string, so the extras are never null.
                selectHouse(item.id ?: "", item.name ?: "")
            }
        })
        close.setOnClickListener {
            finish()
        }
        btn_no_with.setOnClickListener {
            // Uses the default empty id and name.
            selectHouse()
        }
        // First load, the same call that a pull-to-refresh makes.
        mPresenter.startLoad()
    }

    private fun selectHouse(id: String = "", name: String = "") {
        val intent = Intent()
        intent.putExtra("house_id", id)
        intent.putExtra("house_name",name)
        // The result is always RESULT_OK. An empty house_id comes either from the no-house button
        // or from a row whose id is null.
        this.setResult(Activity.RESULT_OK,intent);
        this.finish();
    }

    override fun emptyList() {
        empty_list.visibility = View.VISIBLE
        ptrRefreshLayout.visibility = View.GONE

    }

    override fun refreshList(list: MutableList<CatHouseModel>) {
        empty_list.visibility = View.GONE
        ptrRefreshLayout.visibility = View.VISIBLE
        // Ends the refresh spinner before the new rows are set.
        ptrRefreshLayout.finishRefresh()

        adapter.setData(list)
        // 保存并恢复列表的滚动状态
        val oldState = home_list.layoutManager?.onSaveInstanceState()
        home_list.layoutManager?.onRestoreInstanceState(oldState)
    }

    override fun addMoreData(list: MutableList<CatHouseModel>) {
        empty_list.visibility = View.GONE
        ptrRefreshLayout.visibility = View.VISIBLE
        adapter.addData(list)
        // true marks the page load as successful, while loadNextError passes false.
        ptrRefreshLayout.finishLoadMore(true)
    }

    override fun showNoMoreData() {
        // The footer then shows the end-of-content text set in init.
        ptrRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun loadNextError() {
        ptrRefreshLayout.finishLoadMore(false)
    }

    override fun getContentView(): Int =
        R.layout.activity_select_cat_home

}
