/*
 * Shows the followed cats in myCatInfo as a horizontal gallery of cards and keeps those cards in
 * step with newer data. initView works out each card's width, margins and scroll offset, then
 * gives the same panelFollowCatList to both the recycler and a PetGalleryAdapter, so fields
 * changed in place on those items appear once that row is notified. handleBubbleNotify,
 * syncCatItemData and refreshCatList match incoming data to that list by catArchiveId and redraw
 * only the matching rows. initView reads myCatInfo and screenWidth, so both need values before the
 * view is built.
 */
package com.pet.virtual.main.catgarden.gallery

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.utils.dpToPx
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.catgarden.model.ItemLayoutInfo
import com.pet.virtual.main.catgarden.model.PetCatBubbleNotifyBody
import com.pet.virtual.main.catgarden.widget.PetLinearRecyclerView
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import com.pet.virtual.main.model.entity.PetSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService

class PetCatGalleryFragment : BaseFragment() {
    /**
     * Holds the rows of the gallery. Its panelFollowCatList is the same list object held by the
     * adapter and recycler, so the sync methods change rows in place instead of replacing the
     * list.
     */
    var myCatInfo: PetMyPanelSubscribeCatInfo? = null
    var recycler: PetLinearRecyclerView? = null
    /**
     * Card width in initView is this value minus 16dp on each side, so it must be in pixels.
     */
    var screenWidth = 0
    var catId: String = ""
    /**
     * Looked up by key when the fragment is constructed; the `as` cast throws at that point if the
     * lookup returns anything other than an IPetUserRelativeDataService.
     */
    val userRelativeDataService: IPetUserRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun getContentViewId(): Int {
        return R.layout.pet_cat_gallery_layout
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Copies bubble text and action onto the item whose catArchiveId equals the bubble's. An item with a
     * null catBubble stays null. Only the changed row is redrawn.
     */
    fun handleBubbleNotify(bubble: PetCatBubbleNotifyBody?) {
        if (bubble != null) {
            if (bubble.catArchiveId == null) {
                return
            }
            if (myCatInfo == null) {
                return
            }
            if (myCatInfo!!.panelFollowCatList == null) {
                return
            }
            // The loop does not stop at the first match, so every row with this catArchiveId is
            // updated and notified at its own index.
            for ((i, catItem) in myCatInfo!!.panelFollowCatList!!.withIndex()) {
                if (catItem.catArchiveId == bubble.catArchiveId) {
                    // When the row has no catBubble these assignments do nothing, but the row is
                    // still notified below.
                    catItem.catBubble?.catText = bubble.catText
                    catItem.catBubble?.actionUrl = bubble.actionUrl
                    catItem.catBubble?.actionType = bubble.actionType
                    catItem.catBubble?.buttonText = bubble.buttonText
                    val adapter = recycler?.adapter
                    if (adapter is PetGalleryAdapter) {
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Returns false whenever there is no local list, even if catList is also empty. A null catList
     * counts as size 0, so it matches only an empty local list.
     */
    fun isCatCountSame(catList: List<PetSubscribeCatItem?>?): Boolean {
        return if (myCatInfo == null) {
            false
        } else if (myCatInfo!!.panelFollowCatList == null) {
            false
        } else {
            (catList?.size ?: 0) == myCatInfo!!.panelFollowCatList!!.size
        }
    }

    /**
     * Indexes the incoming items by id, then copies score and level fields onto local rows whose
     * afterScore differs. A row with an equal afterScore is skipped even if its other fields
     * differ. With duplicate ids the last item wins.
     */
    fun syncCatItemData(catList: List<PetSubscribeCatItem>?) {
        val map = HashMap<String?, PetSubscribeCatItem>()
        if (catList != null) {
            for (item in catList) {
                // A null id is stored under the empty string, so the map never holds a null key.
                val id = item.id ?: ""
                map[id] = item
            }
        }
        if (myCatInfo == null) {
            return
        }
        if (myCatInfo!!.panelFollowCatList == null) {
            return
        }
        for ((i, item) in myCatInfo!!.panelFollowCatList!!.withIndex()) {
            // A local row with a null catArchiveId looks up the null key, finds nothing and is
            // skipped.
            val result = map[item.catArchiveId]
            if (result == null) {
                continue
            }
            if (result.afterScore != item.afterScore) {
                item.afterScore = result.afterScore
                item.beforeScore = result.beforeScore
                item.changeScore = result.changeScore
                item.levelProgressBar = result.levelProgressBar
                item.intimacyLevel = result.intimacyLevel
                Log.d(
                    "pet",
                    "syncCatItemData = ${item.levelProgressBar}, ${item.intimacyLevel}"
                )
                val adapter = recycler?.adapter
                if (adapter is PetGalleryAdapter) {
                    adapter.notifyItemChanged(i)
                    recycler?.reportWatch(i)
                }
            }
        }
    }

    /**
     * Merges the same way as syncCatItemData, keyed by catArchiveId on both sides, and also copies
     * the level name, level number, desc and bubble fields. Only rows whose afterScore changed are
     * updated and redrawn.
     */
    private fun syncCatPanelItemData(catList: List<PetPanelSubscribeCatItem>?) {
        val map = HashMap<String?, PetPanelSubscribeCatItem>()
        if (catList != null) {
            for (item in catList) {
                val catArchiveId = item.catArchiveId ?: ""
                map[catArchiveId] = item
            }
        }
        if (myCatInfo == null) {
            return
        }
        if (myCatInfo!!.panelFollowCatList == null) {
            return
        }
        for ((i, item) in myCatInfo!!.panelFollowCatList!!.withIndex()) {
            val result = map[item.catArchiveId]
            if (result == null) {
                continue
            }
            if (result.afterScore != item.afterScore) {
                item.afterScore = result.afterScore
                item.beforeScore = result.beforeScore
                item.changeScore = result.changeScore
                item.levelProgressBar = result.levelProgressBar
                item.intimateLevelName = result.intimateLevelName
                item.intimateLevelNum = result.intimateLevelNum
                item.intimacyLevel = result.intimacyLevel
                item.desc = result.desc
                // Bubble text is copied field by field only when both sides have a bubble, so a
                // missing bubble is never created or cleared here.
                if (item.catBubble != null && result.catBubble != null) {
                    item.catBubble!!.catText = result.catBubble!!.catText
                    item.catBubble!!.actionType = result.catBubble!!.actionType
                    item.catBubble!!.actionUrl = result.catBubble!!.actionUrl
                    item.catBubble!!.buttonText = result.catBubble!!.buttonText
                }
                val adapter = recycler?.adapter
                if (adapter is PetGalleryAdapter) {
                    adapter.notifyItemChanged(i)
                    recycler?.reportWatch(i)
                }
            }
        }
    }

    /**
     * Asks the service for panel data using the catArchiveId of the card now shown, then merges
     * the returned list into the local rows. Any exception thrown before the query starts is
     * caught, and the call then does nothing.
     */
    fun refreshCatList() {
        try {
            if (recycler == null) return
            var catInfo: PetPanelSubscribeCatItem? = null
            if (myCatInfo != null && myCatInfo!!.panelFollowCatList != null) {
                // currentShowIndex selects the visible card. An index outside the list throws, and
                // the catch below handles it.
                catInfo = myCatInfo!!.panelFollowCatList!![recycler!!.currentShowIndex]
            }
            if (catInfo == null) return
            // A null id is sent as the empty string. The callback ignores type and msg and merges
            // only a non-null panelFollowCatList.
            userRelativeDataService.queryPanelMySubscribeCats(catInfo.catArchiveId ?: "") { type, data, msg ->
                if (data != null && data.panelFollowCatList != null) {
                    syncCatPanelItemData(data.panelFollowCatList)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A tap on the root view goes back. An ItemLayoutInfo is attached to every row before the
     * adapter is set, so each row already has layoutInfo when it is first bound.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView?.setOnClickListener { activity?.onBackPressed() }
        recycler = rootView?.findViewById(R.id.pet_gallery_recycler)
        if (myCatInfo == null || myCatInfo!!.panelFollowCatList == null) return
        var previousItem: ItemLayoutInfo? = null
        var previousPosition = 0
        var leftGap = 0
        val margin = dpToPx(4)
        for ((i, catInfo) in myCatInfo!!.panelFollowCatList!!.withIndex()) {
            val itemInfo = ItemLayoutInfo()
            // Example: with screenWidth 1080px at a density where 16dp is 48px, each card is 1080
            // - 96 = 984px wide.
            itemInfo.width = screenWidth - dpToPx(16) * 2
            // The first card gets a 16dp left edge, the last card a 16dp right edge, and the
            // others 4dp on each side. With a single card only the first branch runs, so its right
            // margin is 4dp.
            if (i == 0) {
                itemInfo.marginLeft = dpToPx(16)
                itemInfo.marginRight = margin
            } else if (i == myCatInfo!!.panelFollowCatList!!.size - 1) {
                itemInfo.marginLeft = margin
                itemInfo.marginRight = dpToPx(16)
            } else {
                itemInfo.marginLeft = margin
                itemInfo.marginRight = margin
            }
            // Accumulated horizontal scroll offset of each card from the first one
            when (i) {
                0 -> {
                    previousPosition = 0
                }
                // The second card's offset is the first card's left margin plus its width, minus
                // 8dp.
                1 -> if (previousItem != null) {
                    previousPosition += previousItem.marginLeft + previousItem.width
                    previousPosition -= dpToPx(8)
                }
                else -> if (previousItem != null) {
                    // Each later card adds the previous width plus two 4dp margins. At 3px per dp:
                    // 48 + 984 - 24 = 1008 for the second card, then 984 + 24 = 1008 more for each
                    // card, giving offsets 0, 1008, 2016 and so on.
                    leftGap = previousItem.width + margin * 2
                    previousPosition += leftGap
                }
            }
            itemInfo.scrollX = previousPosition
            catInfo.layoutInfo = itemInfo
            previousItem = itemInfo
        }
        val adapter: PetGalleryAdapter = object : PetGalleryAdapter(myCatInfo!!.panelFollowCatList!!) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCatGalleryViewHolder {
                return super.onCreateViewHolder(parent, viewType)
            }
        }
        val linearLayoutManager = PetCatLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recycler?.layoutManager = linearLayoutManager
        // The recycler gets the same list object as the adapter, so in-place edits reach both.
        recycler?.items = myCatInfo!!.panelFollowCatList!!
        recycler?.adapter = adapter
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        recycler?.itemAnimator = null
        recycler?.reportWatch(0)
        // Bound rows pass this callback to item views that are PetDragViewGroup. Invoking it
        // triggers a back press on the activity.
        adapter.configFinishCallback { activity?.onBackPressed() }
    }

    private fun finishLoadData() {}
    private fun initData() {}
    private fun requestRecommendList() {}

}
