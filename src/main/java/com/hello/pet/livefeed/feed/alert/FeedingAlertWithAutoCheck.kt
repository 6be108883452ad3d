/*
 * Subclasses PetFeedingAlert and overrides initLoader, which only forwards activity, url and data
 * to the parent.
 */
package com.hello.pet.livefeed.feed.alert

import android.app.Activity

import com.hello.pet.support.alert.wukong.PetFeedingAlert

import java.util.HashMap

/**
 * Activity and alert data reach the parent constructor unchanged.
 */
class FeedingAlertWithAutoCheck(activity: Activity, data: PetFeedingAlert.FeedingAlertData) :
    PetFeedingAlert(activity, data) {
    override fun initLoader(activity: Activity?, url: String?, data: HashMap<String, Any>) {
        super.initLoader(activity, url, data)

    }

}
