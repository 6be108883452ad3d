/*
 * Shows one advert image as a feed block and reports its tracking events. When the view is
 * created, the advert URL from the current block data is loaded into iv_match_view with Glide, and
 * a click handler opens the advert's jump link. If the image loads and this is the first block of
 * tab 1, the page's first load is reported. onResume updates the room's trace field, sends in/out
 * tracking for the block and requests its sub data. levelPageUbt sends the matching out-view
 * event.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.WebStarter

// Block showing a single advert picture that opens the advert's jump link when clicked
class PetSinglePictureBlockFragment : PetBaseBlockFragment() {
    companion object {
        /**
         * The params map is put in mData on the new instance before the fragment is used, so later
         * reads of block data in the lifecycle methods depend on this factory being the way the
         * block is created.
         */
        fun newInstance(params: Map<String, Any>): PetBaseBlockFragment {
            return PetSinglePictureBlockFragment().also {
                it.mData = params
            }
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.pet_single_picture_block_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When there is no block data or no advert, the image stays unloaded and no click handler
        // is set.
        val data = fetchCurrentBlockData()
        if(data!=null) {
            val advert = data.advert
            if (advert != null) {
                // A null URL becomes an empty string, so load always gets a non-null String, which
                // matches the RequestListener<String, GlideDrawable> type.
                Glide.with(context)
                        .load(advert.url ?: "")
                        .listener(object : RequestListener<String, GlideDrawable> {
                            // This returns false, so Glide still puts the drawable into the
                            // ImageView itself after this check.
                            fun handleResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                            ): Boolean {

                                // the first block of tab 1 reports that the page finished its first load
                                if (isCurrentBlockPosition()
                                    && currentTabPosition == 1 && position == 0
                                ) {
                                    firstLoadPageFinish()
                                }
                                return false
                            }

                            fun handleLoadFailure(
                                e: java.lang.Exception?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed load only returns false, so Glide's normal failure
                                // handling runs and firstLoadPageFinish is never called for this
                                // block.
                                return false
                            }


                            // Glide's callbacks pass straight to the named helpers above with the
                            // same arguments.
                            override fun onResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                            ): Boolean = handleResourceReady(
                                resource,
                                model,
                                target,
                                isFromMemoryCache,
                                isFirstResource
                            )

                            override fun onException(
                                e: java.lang.Exception?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean = handleLoadFailure(
                                e,
                                model,
                                target,
                                isFirstResource
                            )

                        })
                        .dontAnimate()
                        .into(getView()!!.findViewById<ImageView>(R.id.iv_match_view))
                // The click handler uses the advert captured when the view was created, so each
                // click opens that advert's jumpLink even if block data changes later.
                getView()!!.findViewById<ImageView>(R.id.iv_match_view)?.clickWithTrigger {
                    WebStarter.with(context).url(advert.jumpLink).start()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The trace id is looked up from the manager for mAdSource; with no manager, null is
        // passed.
        blockDataService?.updateRoomField(
            PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId(),
            mAdSource
        )

        val data = fetchCurrentBlockData()
        if (data != null) {
            // A null position is sent as pageOrder 0, and missing extra_info is sent as an empty
            // string.
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(
                blockType = "${data.type}",//渠道
                pageOrder = position ?: 0,//位置
                businessId = data.businessId, //业务ID
                hashMap = HashMap<String, String>().apply {
                    put("extra_info", data.extra_info ?: "")
                }
            )
        }

        // The callback is empty, so any sub data returned is ignored by this block.
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()){
                type: PetRoomSubDataType, any: Any? ->
        }
    }

    override fun levelPageUbt() {
        val data = fetchCurrentBlockData()
        if (data != null) {
            // The block type, position and business id match the ones sent in onResume, so the in
            // and out events for a block can be paired.
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(
                blockType = "${data.type}",//渠道
                pageOrder= position?:0,//位置
                businessId = data.businessId //业务ID
            )
        }
    }

}
