/*
 * Sets up two bottom tabs in the host's tab framework: the home tab at position 0, tagged petMain,
 * and a configurable tab at position 3, tagged petApplyHouse. registerTabBasicInfo stores each
 * tab's label, colors and icons in RegisterManager under its tag. registerPageTab later looks the
 * same entries up by tag and attaches callbacks that decide what default, select and reselect do.
 * The home callbacks read the stored item data back with !!, so they throw if no item data is
 * stored under petMain. While PetConfigService reports operation forbidden, every callback returns
 * null and does nothing else.
 */
package com.hello.pet.livefeed

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import com.hello.pet.livefeed.utils.PetBarUtils
import com.hello.pet.livefeed.utils.PetBottomTabUtils
import com.hello.pet.livefeed.utils.PetTab4Utils
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.cytavel.support.kotlin.extensions.runDelayed

class PetHomeBlockPageRegisterTabServiceImpl : IHomePageRegisterTabService {

    /**
     * A null context skips everything. Home is registered first, so an exception there also skips
     * the second tab. Exceptions are only printed, never rethrown.
     */
    override fun registerPageTab(context: Context?) {
        context?.let {
            try {
                //注册首页
                registerHomeTab()

                //注册申请铲屎官
                registerApplyCatHouseTab()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tab 4's label is read from the PetTab4Utils config at the moment of this call. That tab
     * passes the same unselected icon for both states, so its icon does not change when it is
     * selected.
     */
    override fun registerTabBasicInfo(context: Context?) {
        context?.let {
            // 首页单独处理
            registerTabBasicInfo(
                it, "首页", R.drawable.pet_home_unselect_icon,
                R.drawable.pet_home_select_new_icon,
                0, "petMain"
            )

            // 动态化后台配置数据
            registerTabBasicInfo(
                it, PetTab4Utils.getTab4Config().name,
                R.drawable.pet_apply_cathouser_unselect,
                R.drawable.pet_apply_cathouser_unselect,
                3, "petApplyHouse"
            )
        }
    }

    /**
     * Builds an unselected item and a selected item that differ only in text color and icon, both
     * using text size 10. It attaches the pair to the position and tag and adds it to
     * RegisterManager, and the tag is the key that registerPageTab later looks up.
     */
    private fun registerTabBasicInfo(
        context: Context, text: String, resUnselect: Int, resSelect: Int, position: Int, tag: String
    ) {
        val resources = context.resources
        val registerData = RegisterItemData().apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.new_main_tab_unselect_color,
                    null
                )
            )
            setTxt(text)
            setTxtSize(10)
            setDrawableResID(resUnselect)
        }
        val registerDataSelect = RegisterItemData().apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.new_main_tab_select_color,
                    null
                )
            )
            setTxt(text)
            setTxtSize(10)
            setDrawableResID(resSelect)
        }

        RegisterData().apply {
            setPosition(position)
            setTag(tag)
            setRegisterDataSelect(registerDataSelect)
            setRegisterDataUnselect(registerData)
        }.let {
            RegisterManager.getInstance().addRegisterData(it)
        }

    }

    private fun registerHomeTab() {
        val registerTab =
            RegisterManager.getInstance().getRegisterByTag("petMain")
        registerTab.setRegisterCallback(object : AbstractTabRegisterCallback() {
            // When the host is a FragmentActivity, hides PetHomeBaseFragment, found by its
            // canonical class name, before returning the unselected item stored under petMain. Any
            // other context only gets the item back.
            override fun checkDefaultStatus(
                context: Context, position: Int
            ): RegisterItemData? {

                if (PetConfigService.isForbidOperate() == true) {
                    return null
                }

                if (context is FragmentActivity) {
                    FragmentManagementUtil.hideFragment(
                        context.supportFragmentManager,
                        PetHomeBaseFragment::class.java.canonicalName
                    )
                }

                // The !! throws if petMain has no register data or no unselected item stored.
                return RegisterManager.getInstance().getRegisterByTag("petMain").registerData!!.registerDataUnselect!!
            }

            override fun checkSelectStatus(
                context: Context, position: Int
            ): RegisterItemData? {

                if (PetConfigService.isForbidOperate() == true) {
                    return null
                }

                if (context is FragmentActivity) {
                    // Shows PetHomeBaseFragment for this position and recolors the status bar,
                    // then returns the stored selected item.
                    FragmentManagementUtil.showFragment(
                        context,
                        context.supportFragmentManager,
                        position,
                        PetHomeBaseFragment::class.java,
                        false
                    );
                    PetBarUtils.setStatusBarColor(context)
                }

                return RegisterManager.getInstance().getRegisterByTag("petMain").registerData!!.registerDataSelect!!

            }

            override fun checkDoubleSelectStatus(
                context: Context, position: Int
            ): RegisterItemData? {

                if (PetConfigService.isForbidOperate() == true) {
                    return null
                }

                if (context is FragmentActivity) {
                    // Dispatches refresh argument 1 only when tab 0 is the current one. Any other
                    // index, or a null result, dispatches 2: for example, a current tab of 3 gives
                    // 2.
                    val currentPage = PetLiveTabServiceInstance.getSelectedTab()
                    if (currentPage == null || currentPage != 0) {
                        PetLiveTabServiceInstance.dispatchCatListRefresh(2, null)
                    } else {
                        PetLiveTabServiceInstance.dispatchCatListRefresh(1, null)
                    }

                    // The Lottie loading animation on tab 0 plays only when the host is also a
                    // RegisterTabActivity.
                    if (context is RegisterTabActivity) {
                        PetBottomTabUtils.showLottieTab(
                            context,
                            0,
                            "https://static.example/resource/pet_home_bottom_loading.json"
                        )
                    }
                }

                // Null is returned on every reselect path, whether or not the refresh ran.
                return null
            }

        })
    }

    private fun registerApplyCatHouseTab() {
        // The link is read once, when the callback is attached. Later config changes do not reach
        // this closure until registerPageTab runs again.
        val url = PetTab4Utils.getTab4Config().link
        val registerTab = RegisterManager.getInstance().getRegisterByTag("petApplyHouse")
        registerTab.setRegisterCallback(object : AbstractTabRegisterCallback() {
            override fun checkSelectStatus(
                context: Context, position: Int
            ): RegisterItemData? {

                if (PetConfigService.isForbidOperate() == true) {
                    return null
                }

                // The page opens later through runDelayed, while the callback returns null right
                // away.
                runDelayed {
                    PetWebStart.openPage(context, url)
                }
                return null
            }

            // Default and reselect for this tab always return null, do nothing else, and skip the
            // forbid check.
            override fun checkDefaultStatus(
                context: Context, position: Int
            ): RegisterItemData? {
                return null
            }

            override fun checkDoubleSelectStatus(
                context: Context, position: Int
            ): RegisterItemData? {
                return null
            }

        })
    }
}
