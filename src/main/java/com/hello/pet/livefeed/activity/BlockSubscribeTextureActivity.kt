package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.livefeed.repo.request.BlockHouseLandingCardsRequest
import com.hello.pet.location.cache.PetLocationCache
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The landing "pick a cat house" cards: one card per recommended cat house near the user; the user
 * subscribes to one or skips to the next. Subscribing (or running out of cards) ends the landing:
 * the home feed is told to reload with that house and the map page that opened this one closes.
 */
class BlockSubscribeTextureActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TYPE = "type"
        private var preloaded: List<BlockLandingCardItem>? = null

        /** Set when this page has ended the landing: the page below closes itself on resume. */
        var isFinishRequested = false
            private set

        fun setFinishRequested(requested: Boolean) {
            isFinishRequested = requested
        }

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, BlockSubscribeTextureActivity::class.java).putExtra(KEY_TYPE, type)
                .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

        /** Fetches the landing cards ahead, so the page shows them at once. */
        fun preload(context: Context?) {
            context ?: return
            GlobalScope.launch {
                preloaded = fetchCards()
            }
        }

        private suspend fun fetchCards(): List<BlockLandingCardItem>? {
            val request = BlockHouseLandingCardsRequest().apply {
                cityCode = PetLocationCache.getCityCode()
                latitude = PetLocationCache.getLatitude()
                longitude = PetLocationCache.getLongitude()
            }
            return try {
                PetLiveFeedNetClient.service.fetchBlockHouseLandingCards(request).awaitHiResponse().data
            } catch (e: Exception) {
                null
            }
        }
    }

    private var cards: List<BlockLandingCardItem> = emptyList()
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_block_subscribe_texture_activity)
        findViewById<View>(R.id.tv_card_next).setOnClickListener { showCard(index + 1) }
        findViewById<View>(R.id.tv_card_subscribe).setOnClickListener { subscribe() }
        val ready = preloaded
        if (!ready.isNullOrEmpty()) {
            cards = ready
            showCard(0)
        } else {
            lifecycleScope.launch {
                cards = fetchCards() ?: emptyList()
                showCard(0)
            }
        }
    }

    private fun showCard(position: Int) {
        if (position >= cards.size) {
            endLanding(null)
            return
        }
        index = position
        val card = cards[position]
        findViewById<TextView>(R.id.tv_card_title).text = card.title
        findViewById<TextView>(R.id.tv_card_name).text = card.catHouseName
        findViewById<TextView>(R.id.tv_card_distance).text = card.distance ?: card.cityName
        Glide.with(this).load(card.image).into(findViewById<ImageView>(R.id.iv_card_image))
    }

    private fun subscribe() {
        val card = cards.getOrNull(index) ?: return
        lifecycleScope.launch {
            val request = CatHouseSubscribeRequest().apply {
                cathouseid = card.catHouseId
                unprompted = false
            }
            val response = try {
                PetLiveFeedNetClient.service.subscribeCatHouse(request).awaitHiResponse()
            } catch (e: Exception) {
                null
            }
            if (response?.isSuccess == true) {
                endLanding(card.catHouseId)
            }
        }
    }

    /** Tells the home feed the landing is over (with the subscribed house, if any) and closes. */
    private fun endLanding(catHouseId: String?) {
        isFinishRequested = true
        val intent = Intent("com.hello.pet.landing.finish")
        if (catHouseId != null) {
            intent.putExtra("showNewLanding", true).putExtra("cardType", "1")
                .putExtra("businessId", catHouseId).putExtra("blockType", "1")
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }
}
