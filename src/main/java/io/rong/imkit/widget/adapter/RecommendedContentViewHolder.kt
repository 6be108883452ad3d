/*
 * Binds one recommended-group row from a map item. The map is handed to a styled layout together
 * with a template URL, which is looked up by a fixed key from a preload singleton on every bind.
 * Tapping the row opens the group's home page and then records a tracking event.
 */
package io.rong.imkit.widget.adapter

import android.view.View

import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

import io.rong.imkit.utils.ChatUbtUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendedContentViewHolder(itemView: View) : RecommendedBaseViewHolder(itemView) {


    companion object {
        private const val TAG: String = "RecommendedContentViewHolder"
    }

    override fun onBindViewHolder(holder: RecommendedBaseViewHolder, position: Int, data: Any?) {
        // The item must be a HashMap whose groupId and recommendReasonCode entries are non-null
        // Strings; otherwise a cast throws before the row is bound.
        val map = data as HashMap<String, Any>
        val url =
            PetAlertPreload.getInstance().getUrl("pet_group_conversation_recommended")
        val groupId = map["groupId"] as String
        val reasonCode = map["recommendReasonCode"] as String
        // Loading runs in a coroutine on the default dispatcher, so bind returns before the layout
        // finishes; if the row has no view with that id, nothing is loaded.
        GlobalScope.launch(Dispatchers.Default) {
            holder.itemView.findViewById<MagicBoxLayout>(R.id.recommend_data_magicLayout)
                ?.let {
                    it.loadWithStyleUrl(
                        url,
                        map
                    ) {

                    }
                }
        }

        // Setting a listener replaces the one from an earlier bind, so a recycled row opens the
        // group it currently shows. The route gets the group id and the source "recommended", and
        // tracking runs after the navigation request is started.
        holder.itemView.setOnClickListener {
            Logger.debug("---------------RecommendedContentViewHolder  holder.itemView------------------------>$groupId")
            HelloRouter.createPathRequest(holder.itemView.context, "/pet/groupHome")
                .putExtra("groupId", groupId).putExtra("source", "recommended").start()
            ChatUbtUtils.trackButtonGroupRecommendedEvent(reasonCode, groupId)
        }
    }


}
