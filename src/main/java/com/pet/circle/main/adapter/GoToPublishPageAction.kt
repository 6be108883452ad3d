/*
 * Opens the publish page through the router, prefilled with the challenge topic's name and id. A
 * null name or id is sent as an empty string, and fixed extras mark the challenge source.
 */
package com.pet.circle.main.adapter

import android.content.Context
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.ChallengeTopic

internal class GoToPublishPageAction(
    private val context: Context,
    private val topic: ChallengeTopic
) : () -> Unit {

    override fun invoke() {
        HelloRouter.createPathRequest(context, "/pet/publish")
            .putExtra("pet_enjoy_topic", topic.topic ?: "")
            .putExtra("pet_enjoy_topic_id", topic.id ?: "")
            .putExtra("from", "miaowa_friends_challengetopic")
            .putExtra("sceneSource", "8")
            .putExtra("pet_topic_challenge", true)
            .start()
    }
}
