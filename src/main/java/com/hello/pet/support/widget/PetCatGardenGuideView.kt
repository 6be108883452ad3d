/*
 * Guide overlay layout that does its work as soon as it is constructed. It records in shared
 * preferences that the guide was shown, loads a PAG animation from a remote file, reports an
 * exposure event, and wires two click paths. Taps on the rounded cover run the guide callback and
 * then log a click event. Taps on any of four mask views run the mask callback. Both callbacks are
 * read at click time, so their setters can be called after construction.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PagUtils
import com.hello.pet.support.utils.PetAppUtils
import com.hello.pet.support.utils.setOnThrottleClickListener
import com.cytavel.publicbundle.sp.SPHandle
import org.libpag.PAGImageView

class PetCatGardenGuideView(
    context: Context,
    attrs: AttributeSet? = null
): LinearLayout(context, attrs) {
    /**
     * Default no-ops, so a tap before a setter is called only logs tracking, or does nothing for
     * the masks.
     */
    private var clickCallBack:()->Unit = {}
    private var clickMaskCallBack:()->Unit = {}
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_cat_garden_guide_layout,this)
        initView()
    }

    private fun initView() {
        // Written on every construction, whether or not the view is ever attached or seen.
        SPHandle.getDefault(context).putBoolean2("SP_SHOW_MINE_CAT_GARDEN_GUIDE", true)
        PagUtils.loadPagView("https://static.example/resource/wb23773/yL0ha_fingerTip.pag",findViewById<PAGImageView>(R.id.pag_view),-1){

        }
        findViewById<RoundRectCoverView>(R.id.rrc_view).setOnThrottleClickListener {
            clickCallBack.invoke()
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_entergarden_cover_cli", "miaowa_app_mine"), HashMap<String, String>())
        }
        // The four-element array is spread into mergeClick's vararg, and the trailing lambda
        // serves as the shared handler for all four views.
        PetAppUtils.mergeClick(*arrayOf(
            findViewById<View>(R.id.view_mask1),
            findViewById<View>(R.id.view_mask2),
            findViewById<View>(R.id.view_mask3),
            findViewById<View>(R.id.view_mask4),

        )){
            clickMaskCallBack.invoke()
        }
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_mine", "miaowa_app_entergarden_cover_show"), HashMap<String, String>())
    }
    fun setGuideClickCallBack(callBack:()->Unit){
        clickCallBack = callBack
    }
    fun setClickMaskCallBack(callBack:()->Unit){
        clickMaskCallBack = callBack
    }
}
