/*
 * Registers the pet circle bottom tab with the shared RegisterManager and attaches the callbacks
 * that run when the tab loses focus, is selected or is tapped again. registerTabBasicInfo stores
 * two RegisterItemData appearances, default and selected, under the tag "petCircle".
 * registerPageTab then looks that entry up by the same tag and sets a callback on it. The
 * callbacks read defaultData and selectData back with !!, so they depend on that tag having been
 * registered first. Selecting the tab also shows PetCircleTabFragment, restyles the status bar,
 * and may send a tracking event.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.pet.circle.main.fragment.PetCircleTabFragment
import com.pet.circle.main.utils.PetCircleUtils

class PetCirclePageRegisterTabServiceImpl : IHomePageRegisterTabService {

    /**
     * With a null context nothing is registered. Any exception thrown while attaching callbacks is
     * printed and swallowed, so it never reaches the caller.
     */
    override fun registerPageTab(context: Context?) {
        context?.let {
            try {
                registerCircleTab()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun registerTabBasicInfo(context: Context?) {
        if (context == null) return
        // The position 2 becomes the entry's id, and "petCircle" becomes the tag that every later
        // lookup in this class uses.
        registerTabBasicInfo(
            context, "猫友圈",
            R.drawable.pet_circle_unselect_icon,
            R.drawable.pet_circle_select_icon,
            2, "petCircle"
        )
    }

    /**
     * Builds two appearances that share the title and a text size of 10 and differ only in color
     * and icon. The selected one is stored as selectData and the unselected one as defaultData.
     */
    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unSelectIcon: Int,
        selectIcon: Int,
        position: Int,
        tagName: String
    ) {
        val resources = context.resources;
        val unSelectData = RegisterItemData().apply {
            // A null theme is passed, so the color resolves without any activity theme.
            textColor =
                ResourcesCompat.getColor(resources, R.color.circle_tab_unselect_color, null)
            setTitle(title)
            setTextSize(10)
            setIconRes(unSelectIcon)
        }
        val selectData = RegisterItemData().apply {
            textColor = ResourcesCompat.getColor(resources, R.color.circle_tab_select_color, null)
            setTitle(title)
            setTextSize(10)
            setIconRes(selectIcon)
        }

        val registerData = RegisterData().apply {
            setId(position)
            setTag(tagName)
            setSelectData(selectData)
            setDefaultData(unSelectData)
        }
        // The entry goes into the process-wide RegisterManager singleton, which is where
        // registerCircleTab later finds it by tag.
        RegisterManager.getInstance().addRegisterData(registerData)
    }

    private fun registerHomeTab() {
        RegisterManager.getInstance().getRegisterByTag("petCircle")
            .setCallback(object : AbstractTabRegisterCallback() {
                override fun checkDefaultStatus(
                    context: Context,
                    index: Int
                ): RegisterItemData? {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.hideFragment(
                            context.supportFragmentManager,
                            PetCircleFragment::class.java.canonicalName
                        )
                    }
                    return RegisterManager.getInstance().getRegisterByTag("petCircle")
                        .registerData!!.defaultData!!
                }

                override fun checkSelectStatus(context: Context, index: Int): RegisterItemData? {
                    if (PetConfigService.isForbidOperate() == true) {
                        return null
                    }
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(
                            context,
                            context.supportFragmentManager,
                            index,
                            PetCircleFragment::class.java,
                            false
                        )
                        initNavigation(context)
                    }
                    return RegisterManager.getInstance().getRegisterByTag("petCircle")
                        .registerData!!.selectData!!
                }

                override fun checkDoubleSelectStatus(
                    context: Context,
                    index: Int
                ): RegisterItemData? {
                    if (PetConfigService.isForbidOperate() == true) {
                        return null
                    }
                    if (context is FragmentActivity) {
                        val fragment = FragmentManagementUtil.findFragment(
                            context.supportFragmentManager,
                            PetCircleFragment::class.java.canonicalName
                        )
                        if (fragment is PetCircleFragment) {
                            fragment.toToprefreshData()
                        }
                    }
                    return null
                }
            })
    }

    /**
     * Replaces any callback on the "petCircle" entry with one bound to PetCircleTabFragment.
     */
    private fun registerCircleTab() {
        RegisterManager.getInstance().getRegisterByTag("petCircle")
            .setCallback(object : AbstractTabRegisterCallback() {
                // Called when the tab returns to its unselected state. It hides the fragment,
                // looked up by its canonical class name, and returns the stored default
                // appearance.
                override fun checkDefaultStatus(
                    context: Context,
                    index: Int
                ): RegisterItemData? {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.hideFragment(
                            context.supportFragmentManager,
                            PetCircleTabFragment::class.java.canonicalName
                        )
                    }
                    return RegisterManager.getInstance().getRegisterByTag("petCircle")
                        .registerData!!.defaultData!!
                }

                // Returns null instead of the selected appearance in two cases: when operations
                // are forbidden, or when the user is not logged in. The == true comparison makes a
                // null answer from isForbidOperate count as allowed.
                override fun checkSelectStatus(context: Context, index: Int): RegisterItemData? {
                    if (PetConfigService.isForbidOperate() == true) {
                        return null
                    }
                    val accountService: IAccountService? =
                        HelloRouter.getService(IAccountService::class.java)
                    // A missing account service is handled the same as a logged-out user, which
                    // sends the user to the login path.
                    if (accountService != null && accountService.isLogin) {
                        if (context is FragmentActivity) {
                            // The global selected flag is set before the fragment is shown, so
                            // code reading it during the show already sees the tab as selected.
                            PetBaseConfig.isCircleTabSelected = true
                            FragmentManagementUtil.showFragment(
                                context,
                                context.supportFragmentManager,
                                index,
                                PetCircleTabFragment::class.java,
                                false
                            )
                            initNavigation(context)
                        }
                        //作为埋点数据打的标记
                        if (PetBaseConfig.isShowCircleRedDot) {
                            // The click event is sent only while the red dot flag is set, and it
                            // carries the current user id as a string.
                            val ubtData = PetClickEvent(
                                "miaowa_app_friends_reddot",
                                "miaowa_app_friends"
                            )
                            val paramsMap = hashMapOf<String, String>()
                            paramsMap["userId"] = PetCircleUtils.userId(context).toString()
                            PetUbt.trackClickHash(
                                ubtData,
                                paramsMap
                            )
                        }
                        val bubbleService = HelloRouter.getService(IBubbleService::class.java)
                        // The bubble service is optional, so no bubble call is made when the
                        // router does not provide one.
                        bubbleService?.showTabBubble(Bubble(), false)
                        return RegisterManager.getInstance().getRegisterByTag("petCircle")
                            .registerData!!.selectData!!
                    } else {
                        // Opens the login route and returns null, so no selected appearance is
                        // applied for this tap.
                        HelloRouter.openPath(context, "/user/login")
                        return null
                    }
                }

                // Handles a tap on the tab that is already selected. When the tab fragment is
                // found, it asks the fragment to refresh its data. This path always returns null,
                // even after the refresh.
                override fun checkDoubleSelectStatus(
                    context: Context,
                    index: Int
                ): RegisterItemData? {
                    if (PetConfigService.isForbidOperate() == true) {
                        return null
                    }
                    if (context is FragmentActivity) {
                        val fragment = FragmentManagementUtil.findFragment(
                            context.supportFragmentManager,
                            PetCircleTabFragment::class.java.canonicalName
                        )
                        if (fragment is PetCircleTabFragment) {
                            fragment.toToprefreshData()
                        }
                    }
                    return null
                }
            })
    }

    /**
     * Sets a white status bar with fitsSystemWindows. Dark status bar icons are requested only
     * from API 23 (M) up, because older devices get only the color. Exceptions are printed and
     * swallowed.
     */
    private fun initNavigation(activity: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.pet_circle_white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.pet_circle_white)
                    .fitsSystemWindows(true)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
