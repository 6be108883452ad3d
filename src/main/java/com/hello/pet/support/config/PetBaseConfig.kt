package com.hello.pet.support.config

import android.content.Context

/**
 * Process-wide state shared by the pet modules: the app context and the tab/bubble flags the
 * portal, feed and circle pages hand to each other.
 */
object PetBaseConfig {
    /** Set by PetAlertPreload.init from the application. */
    @JvmField
    var appContext: Context? = null

    /** Tab message count that means "the circle has updates" rather than a number. */
    @JvmField
    var defaultRequestCode: Int = -100

    /** The circle tab shows its update red dot. */
    @JvmField
    var flagOne: Boolean = false

    /** No unread chat messages: the live room may offer its group tip. */
    @JvmField
    var flagThree: Boolean = false

    /** The mine-tab guide bubble is showing. */
    @JvmField
    var flagFour: Boolean = false

    /** sourceFrom of the last bubble link opened. */
    @JvmField
    var stringOne: String? = null

    /** id of the last bubble link opened. */
    @JvmField
    var stringTwo: String? = null

    /** sourceFrom values of bubble links: home tab, circle tab. */
    @JvmField
    var typeTwo: String = "2"

    @JvmField
    var typeThree: String = "3"

    @JvmField
    var isCircleTabSelected: Boolean = false

    @JvmField
    var isShowCircleRedDot: Boolean = false

    /** Feed params a circle list load must send once. */
    @JvmField
    var pendingFeedParam: String = ""

    val petApplicationConext: Context?
        get() = appContext

    @JvmStatic
    fun getAppContext(): Context? = appContext
}
