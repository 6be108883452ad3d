/*
 * Hosts the chat tab of the home page. It puts a PetConversationListFragment into its container,
 * forwards resume, pause and hide changes to it for page-view tracking, and listens for logout
 * through the account service. It also registers the "petChat" tab with RegisterManager:
 * registerTabBasicInfo stores the selected and unselected item data, and the callbacks set in
 * registerPageTab read that data back by the same tag with non-null assertions, so the tab data
 * has to be registered first. The shared chatHomePageFragment reference is set in initView and
 * cleared in onDestroy, which lets the double-tap callback reach the live instance.
 */
package com.pet.chat

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.service.land.PetConfigService
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rewardad.ext.runSafely
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService

import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel

class PetChatHomepageFragment : BaseFragment(), IHomePageRegisterTabService {

    companion object {
        fun newInstance(): PetChatHomepageFragment {
            return PetChatHomepageFragment()
        }

        /**
         * Holds the last fragment that ran initView, so a tab double-tap can reach it. It is
         * cleared when that fragment is destroyed, so it may be null.
         */
        var chatHomePageFragment: PetChatHomepageFragment? = null
    }

    /**
     * Null until initView creates the child list, so each use checks for null first.
     */
    private var conversationListFragment: PetConversationListFragment? = null

    /**
     * Resolved from the router on first use and may be null, in which case the login observer is
     * never registered or unregistered.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_chat_home_page
    }

    /**
     * The child list is attached first, then this instance is published for the double-tap
     * refresh, then the observer is set; loginObserver is assigned only here, which is why
     * onDestroy checks isInitialized.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        showConversationListFragment()
        chatHomePageFragment = this
        observerLoginStatus()
    }

    /**
     * 加载群聊列表的fragment
     */
    private fun showConversationListFragment() {
        // replace swaps out whatever is in fl_chat_container, so a repeat call drops the earlier
        // list fragment for a new one.
        runSafely {
            conversationListFragment = PetConversationListFragment()
            conversationListFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.fl_chat_container, it)
                }.commit()
            } ?: Unit
        }
    }

    override fun onResume() {
        super.onResume()
        // 业务数据埋点
        if (conversationListFragment != null && !conversationListFragment!!.isFirstLoadList) {
            conversationListFragment?.trackPageViewChange(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing always reports the page as not visible, whatever the first-load state.
        conversationListFragment?.trackPageViewChange(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A pending share refreshes the list once, and the flag is then reset so later hide or
        // show changes do not refresh again.
        if (ConversationListViewModel.isHasShare()) {
            conversationListFragment?.updateConversationList()
            ConversationListViewModel.setShareMessage(false)
        }
        // 业务数据埋点
        conversationListFragment?.trackPageViewChange(!hidden, true)
    }

    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    private lateinit var loginObserver: IAccountService.Observer

    /**
     * 注册登录，退出登录的回调
     */
    private fun observerLoginStatus() {
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                Logger.debugWithTag("PetChatHomepageFragment", "用户登录成功--群聊")
            }

            override fun onLogout() {
                Logger.debugWithTag("PetChatHomepageFragment", "用户退出登录--群聊")
                handleNoLogin()
            }

            override fun onLoginCancel() {

            }

            override fun onLoginFailure() {

            }
        }
        accountService?.registerObserver(loginObserver)
    }

    private fun handleNoLogin() {
    }

    private fun refreshData() {
    }

    override fun registerPageTab(context: Context) {
        // Uses the tag "petChat", the same tag registerTabBasicInfo registers.
        val tabInfo =
            RegisterManager.getInstance().getRegisterByTag("petChat")
        tabInfo.setRegisterCallback(object : AbstractTabRegisterCallback() {

            override fun checkDefaultStatus(context: Context, position: Int): RegisterItemData? {
                // Both non-null assertions throw if the "petChat" data or its unselected item is
                // missing.
                return RegisterManager.getInstance()
                    .getRegisterByTag("petChat")
                    .getRegisterData()!!.getUnSelectItemData()!!
            }

            /**
             * 检查选中状态
             * @param context
             * @param position
             * @return
             */
            override fun checkSelectStatus(context: Context, position: Int): RegisterItemData? {
                //禁止操作 不运行点击
                if (PetConfigService.isForbidOperate() == true) {
                    // Comparing with true means a null result counts as not forbidden.
                    return null
                }
                // A missing account service is handled like a logged-out user: the login path
                // opens and the tab is not selected.
                val accountService =
                    HelloRouter.getService(IAccountService::class.java)
                //未登录
                if (accountService == null || !accountService.isLogin()) {
                    HelloRouter.openPath(context, "/user/login")
                    return null
                }

                // The fragment switch and the status bar setup happen only for a FragmentActivity,
                // but the selected item data is still returned for other contexts.
                if (context is FragmentActivity) {
                    FragmentManagementUtil.switchFragment(
                        context,
                        context.getSupportFragmentManager(),
                        position,
                        PetChatHomepageFragment::class.java,
                        false
                    )
                    initNavigation(context, false)
                }

                return RegisterManager.getInstance()
                    .getRegisterByTag("petChat")
                    .getRegisterData()!!.getSelectItemData()!!

            }

            /**
             * 检查双击状态
             * @param context
             * @param position
             * @return
             */
            override fun checkDoubleSelectStatus(
                context: Context,
                position: Int
            ): RegisterItemData? {
                Log.d("uc", "checkDoubleSelectStatus$position")
                // 网络链接失败不请求
                if (!NetUtils.isNetworkConnected(context)) {
                    return null
                }
                chatHomePageFragment?.refreshData()
                return null
            }

        })
    }

    /**
     * 初始化虚拟按键和导航栏
     *
     * @param context
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        // A null activity is ignored.
        if (context == null) {
            return
        }
        try {
            // Dark status bar icons need API 23, so older versions only get the fitsSystemWindows
            // setting; any exception is printed and swallowed so that a bar failure does not stop
            // the tab switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.transparent).statusBarDarkFont(true)
                    .fitsSystemWindows(fitSystem)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .fitsSystemWindows(fitSystem)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * tab选中时的配置信息
     */
    override fun registerTabBasicInfo(context: Context?) {
        // With no context nothing is registered.
        if (context == null) {
            return
        }

        context.let {
            // Registers the tab at index 1 under "petChat", the tag that registerPageTab and its
            // callbacks look up.
            registerTabBasicInfo(
                it,
                "聊天",
                R.mipmap.pet_chat_unselect_icon,
                R.mipmap.pet_chat_select_icon,
                1,
                "petChat"
            )
        }

    }

    /**
     * Associate register tab basic info.
     * 初始化模块在管理页里的注册信息
     * @param context              the context
     * @param title                the title
     * @param unselectIcon         the unselect icon
     * @param selectIcon           the select icon
     * @param position             the position
     * @param registerTabModuleTag the register tab module tag
     */
    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unselectIcon: Int,
        selectIcon: Int,
        position: Int,
        registerTabModuleTag: String
    ) {
        // The two item states share the title and text size 10 and differ only in colour and icon;
        // both are wrapped in one RegisterData with the index and tag.
        val resources = context.resources
        //未选中状态
        val unSelectData = RegisterItemData()
        val unColor = ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null)
        unSelectData.setTextColor(unColor)
        unSelectData.setTitle(title)
        unSelectData.setTextSize(10)
        unSelectData.setIconResId(unselectIcon)

        val selectData = RegisterItemData()
        val selectColor = ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null)
        selectData.setTextColor(selectColor)
        selectData.setTitle(title)
        selectData.setTextSize(10)
        selectData.setIconResId(selectIcon)

        val tabInfo = RegisterData()
        tabInfo.setIndex(position)
        tabInfo.setTag(registerTabModuleTag)
        tabInfo.setSelectItemData(selectData)
        tabInfo.setUnSelectItemData(unSelectData)
        RegisterManager.getInstance().addRegisterData(tabInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared only if it still points here, so destroying an older instance
        // does not wipe a newer one.
        if (chatHomePageFragment === this) {
            chatHomePageFragment = null
        }
        // If initView never ran, loginObserver is unset and reading it would throw
        // UninitializedPropertyAccessException.
        if (::loginObserver.isInitialized) {
            accountService?.unregisterObserver(loginObserver)
        }
        try {
            // Any failure while releasing the ImmersionBar state is only printed.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
