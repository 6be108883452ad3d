/*
 * Declares the top-bar controls that a web page host exposes: the right-side icon and history
 * action, whether the bar, progress indicator and close button are shown, and the title.
 */
package com.cytavel.bundlelibrary.phWeb.behavior

import androidx.annotation.DrawableRes

interface IWebViewTopBarBehavior {

    /**
     * 设置右边按钮显示的footprint的icon
     */
    fun setRightActionRes(@DrawableRes iconRes: Int)

    /**
     * 设置toolbar右侧距照
     */
    fun setRightHistoryAction(action: String?, url: String?)

    /**
     * 设置toolbar是否可见
     */
    fun setTopBarVisible(visible: Boolean)

    /**
     * 设置进度条是否可见
     */
    fun setProgressVisible(visible: Boolean)

    /**
     * 设置顶部工具栏文字
     */
    fun setTopBarTitle(title: String?)

    /**
     * 设置左边关闭按钮是否可见
     */
    fun setTopBarCloseVisible(visible: Boolean)

}
