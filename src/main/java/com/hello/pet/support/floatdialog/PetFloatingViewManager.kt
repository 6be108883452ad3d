/*
 * Chooses which floating items may show by checking their frames for overlap and reporting each
 * result to the item's delegate. addItem collects items and posts one pass to the main thread 800
 * ms later; arrangeItems sorts them by level, drops any item that overlaps a later one, and passes
 * the rest to notifyVerifyResults. The shared instance comes from getInstance, and clear empties
 * both lists and allows a new pass to be scheduled.
 */
package com.hello.pet.support.floatdialog

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.publicbundle.logger.Logger

class PetFloatingViewManager {
    private val allItems: MutableList<PetFloatingItem> = mutableListOf()
    private var visibleItems: MutableList<PetFloatingItem> = mutableListOf()

    // 取无穷大（屏幕最大）
    private val bounds = Rect(0, 0, 99999, 99999)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the first addItem and reset only by clear, so items added after a pass has already
     * run do not trigger another pass.
     */
    private var scheduled = false

    /**
     * Worked example: sorted by level the order is D, C, B, A; D overlaps C and B overlaps A, so C
     * and A succeed while D and B fail.
     */
    fun addTestData() {
        addItem(PetFloatingItem().apply {
            frame = Rect(0, 0, 50, 50)
            level = 3
            name = "A"
            delegate = object : PetFloatingViewDelegate {
                override fun verifySuccess(item: PetFloatingItem) {

                }

                override fun verifyFail(item: PetFloatingItem) {

                }

            }
        })
        addItem(PetFloatingItem().apply {
            frame = Rect(0, 0, 25, 25)
            level = 2
            name = "B"
            delegate = object : PetFloatingViewDelegate {
                override fun verifySuccess(item: PetFloatingItem) {

                }

                override fun verifyFail(item: PetFloatingItem) {

                }

            }
        })
        addItem(PetFloatingItem().apply {
            frame = Rect(60, 60, 80, 80)
            level = 1
            name = "C"
            delegate = object : PetFloatingViewDelegate {
                override fun verifySuccess(item: PetFloatingItem) {

                }

                override fun verifyFail(item: PetFloatingItem) {

                }

            }
        })
        addItem(PetFloatingItem().apply {
            frame = Rect(60, 60, 80, 80)
            level = 0
            name = "D"
            delegate = object : PetFloatingViewDelegate {
                override fun verifySuccess(item: PetFloatingItem) {

                }

                override fun verifyFail(item: PetFloatingItem) {

                }
            }
        })
    }

    /**
     * Ignores an item already present, whether by equality or by name; an item without an id gets
     * the MD5 of its JSON form as its id.
     */
    fun addItem(petFloatingItem: PetFloatingItem) {
        if (allItems.contains(petFloatingItem)) {
            return
        }
        if (allItems.firstOrNull { it.name == petFloatingItem.name } != null) {
            return
        }
        if (petFloatingItem.id == null) {
            petFloatingItem.id = MD5Utils.md5(JSON.toJSONString(petFloatingItem))
        }
        allItems.add(petFloatingItem)
        if (!scheduled) {
            // Only the first addition after construction or clear posts the pass, so items added
            // within the 800 ms window are arranged together.
            handler.postDelayed({ arrangeItems() }, 800)
            scheduled = true
        }
    }


    // 安排item优先级
    private fun arrangeItems() {
        visibleItems = allItems.toMutableList()
        if (visibleItems.size>1) {
            // sortBy is stable and ascending, so items with equal level keep insertion order and
            // the later-added one ranks higher.
            visibleItems.sortBy { it.level }
        }
        visibleItems.forEach {
            Logger.debugWithTag(LOG_TAG,"验证结果:优先级:${it.name}")
        }
        val verifySuccessItems = mutableListOf<PetFloatingItem>()
        // Each item is compared only with the items after it, which have an equal or higher level;
        // any overlap drops it, so the last item always succeeds.
        for (i in visibleItems.indices) {
            var overlap = false
            val item1 = visibleItems[i]
            for (j in i + 1 until visibleItems.size) {
                val item2 = visibleItems[j]
                // A null frame is replaced by bounds, so a null-framed item overlaps any non-null
                // frame that intersects bounds, while two null frames never overlap.
                val frame1 = item1.frame
                val frame2 = item2.frame

                // 取无穷大（屏幕最大）
                if ((frame1 != null && Rect.intersects(frame1, frame2 ?: bounds)) ||
                    (frame2 != null && Rect.intersects(frame2, frame1 ?: bounds))
                ) {
                    Logger.debugWithTag(LOG_TAG,"名称:${item1.name}和${item2.name}重叠")
                    // Both items record the other's name; when an item has several overlaps, the
                    // last one checked remains.
                    item1.overlapName = item2.name
                    item2.overlapName = item1.name
                    overlap = true
                }
            }
            if (!overlap){
                verifySuccessItems.add(item1)
            }
        }
        notifyVerifyResults(verifySuccessItems)
    }

    /**
     * Success is reported first; then every registered item whose id is absent from the list gets
     * verifyFail, so a null list fails every item.
     */
    fun notifyVerifyResults(verifySuccessItems: MutableList<PetFloatingItem>?) {
        if (verifySuccessItems != null) {
            for (item in verifySuccessItems) {
                item.delegate?.verifySuccess(item)
                Logger.debugWithTag(LOG_TAG,"verifySuccess：${JSON.toJSONString(item)}")
            }
        }
        for (i in allItems.indices) {
            val item = allItems[i]
            // Matching is by id, not by object identity.
            val verifySuccessItem = verifySuccessItems?.firstOrNull { it.id == item.id }
            if (verifySuccessItem == null){
                item.delegate?.verifyFail(item)
                Logger.debugWithTag(LOG_TAG,"${item.name}--不展示原因：与${item.overlapName}重叠，且优先级低，verifyFail：${JSON.toJSONString(item)}")
            }
        }
    }

    /**
     * A pass that is already posted is not cancelled, and it will run on whatever items are
     * present when it fires.
     */
    fun clear() {
        allItems.clear()
        visibleItems.clear()
        scheduled = false
    }

    companion object {
        const val LOG_TAG = "view优先级管理"
        private var instance:PetFloatingViewManager? = null

        /**
         * Creates the instance on the first call and returns that same instance afterward.
         */
        fun getInstance() : PetFloatingViewManager {
            if (instance == null) {
                instance = PetFloatingViewManager()
            }
            return instance!!
        }
    }
}
