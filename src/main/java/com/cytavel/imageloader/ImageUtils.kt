package com.cytavel.imageloader

import android.content.res.Resources

import kotlin.jvm.JvmStatic

object ImageUtils {

    /**
     * 根据手机的分辨率从dp的单位 转成为px(像素)
     */
    @JvmStatic
    fun dpToPx(dpValue: Float): Int {
        //手机的分辨缩放因子,一般绘图都是按照基准因子为1来
        val scale = Resources.getSystem().displayMetrics.density
        // Adds 0.5 and then rounds down, giving the nearest pixel: 300 dp at density 2.0 gives
        // 600.5, which becomes 600.
        return Math.floor((dpValue * scale + 0.5f).toDouble()).toInt()
    }

    /**
     * 获取密度比
     *
     * @return density
     */
    @JvmStatic
    fun getDensity() = Resources.getSystem().displayMetrics.density

    /**
     * 获取手机屏幕宽度
     *
     * @return width
     */
    fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * 获取手机屏幕高度
     *
     * @return height
     */
    fun getScreenHeight() = Resources.getSystem().displayMetrics.heightPixels
}
