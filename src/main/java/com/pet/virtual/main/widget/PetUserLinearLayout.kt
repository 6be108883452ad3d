/*
 * Schedules a refresh of the owning fragment when a layout request follows an earlier layout and a
 * hide, and no layout pass follows within 500 ms. requestLayout arms the check by setting
 * myRequestLayout and clearing isAfterHide. onLayout clears myRequestLayout, which cancels the
 * pending refresh. Nothing here sets isAfterHide to true, so the check runs only after a caller
 * sets it.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout

import com.pet.virtual.main.PetUserCenterFragment

class PetUserLinearLayout constructor(
    context: Context, attributeSet: AttributeSet? = null
): LinearLayout(context, attributeSet) {

    /**是否执行了onLayout方法*/
    var isMyLayouted = false

    /**隐藏刷新权限，这是执行异常的一种标识*/
    var myRequestLayout = false

    /**是否移除之后的内部View执行了重绘重绘*/
    var isAfterHide = false

    var userRootView: PetUserCenterFragment? = null

    override fun isLayoutRequested(): Boolean {
        return super.isLayoutRequested()
    }

    override fun requestLayout() {
        super.requestLayout()

        // 如果前面已经执行了onLayout方法，之后隐藏后又触发了requestLayout，则延迟检查是否需要刷新
        if (isMyLayouted && isAfterHide) {
            myRequestLayout = true
            isAfterHide = false

            // A new main-looper Handler is made for each armed request, so both the check and
            // refreshData run on the UI thread.
            Handler(Looper.getMainLooper()).postDelayed({
                // 如果期间已经执行了onLayout，就不再进入了，保证下面的逻辑处理不被重复执行
                if (!myRequestLayout) {
                    return@postDelayed
                }

                Log.d("pet5", "user center linear layout request layout has an exception, try to refresh all")
                myRequestLayout = false

                // If userRootView is null, the flag is still cleared and no refresh happens.
                userRootView?.refreshData(false)
            }, 500)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Clearing the flag here makes any delayed check that is already posted return early.
        myRequestLayout = false
        isMyLayouted = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun offsetTopAndBottom(offset: Int) {
        super.offsetTopAndBottom(offset)
    }

}
