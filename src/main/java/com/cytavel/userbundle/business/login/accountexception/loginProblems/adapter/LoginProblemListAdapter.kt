/*
 * Shows each ProblemInfo as a row with problem text, a description and an icon chosen by the
 * item's url, and turns a tap on a row into navigation plus click tracking. BaseListAdapter calls
 * onCreateHolder and onViewHolderUpdate, which hand off to inflateHolder and bindHolder. The click
 * listener set in bindHolder passes that row's url to handleProblemClick. The context given to the
 * constructor is kept only to start the target activities.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/**
 * Describe:登录问题列表adapter
 */
class LoginProblemListAdapter(context: Context, dataSource: MutableList<ProblemInfo>) :BaseListAdapter<ProblemInfo, BaseListAdapter.ViewHolder>(dataSource){
    /**
     * Held as nullable. handleProblemClick skips both navigation and tracking when it is null.
     */
    private var context: Context? = context

    override fun onCreateHolder(viewType: Int, parent: ViewGroup?): BaseListAdapter.ViewHolder {
        return inflateHolder(viewType,parent)
    }

    override fun onViewHolderUpdate(holder: BaseListAdapter.ViewHolder?, position: Int) {
        // The cast relies on every holder coming from onCreateHolder, which returns this adapter's
        // own ViewHolder.
        bindHolder(holder as ViewHolder?,position)
    }

    protected fun inflateHolder(viewType: Int, parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.user_view_login_problem_item, parent, false)
        val holder = ViewHolder(view)
        // The holder's four views are already set by findViewById in its constructor before this
        // bind runs.
        ButterKnife.bind(holder as Any, view)
        return holder
    }

    protected fun bindHolder(mHolder: ViewHolder?, position: Int) {
        val data = getItem(position)
        val item = data as ProblemInfo
        val url = item.url

        mHolder?.problemText?.setText(item!!.problem)
        mHolder?.descText?.setText(item!!.desc)

        // Only the two known urls get an icon. Any other url, null included, clears the drawable
        // so a recycled row does not keep the icon of an earlier item.
        if (url == "/delete_account") {
            mHolder?.iconView?.setImageResource(R.drawable.user_icon_delete_account)

        }else if (url == "/find_account") {
            mHolder?.iconView?.setImageResource(R.drawable.user_icon_find_account)
        }else {
            mHolder?.iconView?.setImageDrawable(null)
        }

        // The listener captures this item's url when the row is bound, and binding the row again
        // replaces it.
        mHolder?.itemLayout?.setOnClickListener {
            handleProblemClick(url)
        }
    }

    /**
     * Urls other than the two handled here do nothing on tap. Each handled branch starts an
     * activity, then records the click with two separate tracking calls.
     */
    private fun handleProblemClick(url: String?) {
        if (url == "/delete_account") {
            val context = this.context
            if(context != null){
                AccountCancelActivity.start(context)
                UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                HiUBT.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_log_off_accounts"))
            }

        } else if (url == "/find_account") {
            val context = this.context
            if(context != null){
                // The bundle carries the verification type to
                // UserIdentityVerificationActivity.start.
                val extraBundle = Bundle()
                extraBundle.putInt("key_identity_verification_type", 2)
                UserIdentityVerificationActivity.start(context, extraBundle)
                UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                HiUBT.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_retrieve_account"))

            }
        }
    }

    /**
     * Looks up its views once at construction, so binding a row does not search the layout again.
     */
    class ViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {
        var problemText: TextView = view.findViewById(R.id.tv_login_problem)
        var descText: TextView = view.findViewById(R.id.tv_problem_desc)
        var itemLayout: RelativeLayout = view.findViewById(R.id.rl_problem_item)
        var iconView: ImageView = view.findViewById(R.id.iv_problem_icon)
    }
}
