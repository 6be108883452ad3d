/*
 * Lets a cat toggle between its own status and a neutral one by changing catData in place. The
 * constructor indexes the cat's positive, negative and neutral status lists into status-to-URL
 * maps and saves the starting status, emotion and URL as the raw values. switchCatStatus moves
 * between a neutral entry and those raw values. adjustCatEmoStatus sets a new status and also
 * replaces the raw values.
 */
package com.pet.virtual.main.catgarden

import com.pet.virtual.main.model.entity.PetEmotionStatus
import com.pet.virtual.main.model.entity.PetSubscribeCatItem

import java.util.HashMap

class CatStatusSwitcher(val catData: PetSubscribeCatItem) {
    val positiveMap: HashMap<Int, String> = HashMap()
    val negativeMap: HashMap<Int, String> = HashMap()
    val neutralMap: HashMap<Int, String> = HashMap()
    var rawCatStatus: Int = 0
    var rawCatEmotionStatus: Int = 0
    var rawCatStatusUrl: String = ""

    init {
        catData.positiveCatStatusList?.let {
            for (item in it) {
                // In each of the three maps, a later item with the same catStatus overwrites an
                // earlier one.
                positiveMap[item.catStatus] = item.catStatusUrl
            }
        }
        catData.negativelCatStatusList?.let {
            for (item in it) {
                negativeMap[item.catStatus] = item.catStatusUrl
            }
        }
        catData.neutralCatStatusList?.let {
            for (item in it) {
                neutralMap[item.catStatus] = item.catStatusUrl
            }
        }
        rawCatStatus = catData.catStatus
        rawCatEmotionStatus = catData.catEmotionStatus
        rawCatStatusUrl = catData.catStatusUrl ?: ""
    }

    /**
     * Returns whichever key the HashMap yields first, so with several neutral entries the choice
     * follows hash order rather than list order.
     */
    fun getNeutralStatus(): PetEmotionStatus? {
        if (neutralMap.size == 0) {
            return null
        }
        for (status in neutralMap.keys) {
            return PetEmotionStatus().apply {
                catStatus = status
                catStatusUrl = neutralMap[status] ?: ""
            }
        }
        return null
    }

    fun switchCatStatus() {
        when (catData.catEmotionStatus) {
            0 -> {
                // With no neutral statuses, the cat is left unchanged.
                var neutralStatus = getNeutralStatus() ?: return
                catData.catEmotionStatus = 1
                catData.catStatus = neutralStatus.catStatus
                catData.catStatusUrl = neutralStatus.catStatusUrl
            }
            1 -> {
                // Emotion 1 restores the raw values, so two calls starting from emotion 0 or 2
                // bring the cat back. Any emotion outside 0 to 2 does nothing.
                catData.catEmotionStatus = rawCatEmotionStatus
                catData.catStatus = rawCatStatus
                catData.catStatusUrl = rawCatStatusUrl
            }
            2 -> {
                var neutralStatus = getNeutralStatus() ?: return
                catData.catEmotionStatus = 1
                catData.catStatus = neutralStatus.catStatus
                catData.catStatusUrl = neutralStatus.catStatusUrl
            }
        }
    }

    //调整猫咪情绪状态
    fun adjustCatEmoStatus(catStatus: Int, url: String?) {
        // Maps the incoming status to an emotion: 1 or 2 give 0, 0 gives 1 and 3 gives 2. Any
        // other status leaves the cat untouched.
        val hasModify: Boolean = when (catStatus) {
            1, 2 -> {
                catData.catEmotionStatus = 0
                true
            }
            0 -> {
                catData.catEmotionStatus = 1
                true
            }
            3 -> {
                catData.catEmotionStatus = 2
                true
            }
            else -> false
        }

        if (hasModify) {
            catData.catStatus = catStatus
            rawCatEmotionStatus = catData.catEmotionStatus
            rawCatStatus = catStatus
            // A null url keeps the previous URL in both catData and the raw copy.
            url?.let {
                rawCatStatusUrl = it
                catData.catStatusUrl = it
            }
        }
    }
}
