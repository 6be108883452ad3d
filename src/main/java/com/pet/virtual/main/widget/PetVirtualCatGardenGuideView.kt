/*
 * Inflates a guide layout into this LinearLayout, loads its two images and a finger-tip animation
 * from remote URLs, and records in shared preferences that the guide was shown. All setup runs
 * once from init. If the context is a finishing or destroyed AppCompatActivity, setup stops before
 * the flag, images, click handling and expose event. A debounced click on the whole view calls the
 * callback from setGuideClickCallBack, then tracks a click event.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PagUtils
import com.hello.pet.support.utils.onDebouncedClick
import com.cytavel.publicbundle.sp.SPHandle

import org.libpag.PAGImageView

class PetVirtualCatGardenGuideView constructor(
    context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {


    init {
        LayoutInflater.from(context).inflate(
            R.layout.pet_virutal_cat_garden_guide_layout, this)
        initView()
    }

    /**
     * This property is declared after init, so its empty default is assigned after initView has
     * run. The click lambda reads the field at click time, so a callback set later still takes
     * effect.
     */
    private var clickCallBack : () -> Unit = {}
    fun setGuideClickCallBack(callBack : () -> Unit){
        clickCallBack = callBack
    }

    private fun initView(){

        if(context is AppCompatActivity){
            val activity = context as AppCompatActivity
            if(activity.isFinishing){
                return
            }
            if(activity.isDestroyed){
                return
            }
        }

        // The shown flag is written when the view is built for a live activity, not when the guide
        // is clicked.
        SPHandle.getDefault(context).putBoolean2("SP_SHOW_AFTER_CAT_GARDEN_GUIDE",true)

        context?.apply {
            Glide.with(this).load("https://static.example/resource/wb23773/395oM_cat_tip.png").into(
                findViewById(R.id.image_view) as ImageView
            )
            Glide.with(this).load("https://static.example/resource/wb23773/HiTQg_cat_demo.png").into(
                findViewById(R.id.iv_cat) as ImageView
            )
        }

        PagUtils.loadPagView(
            "https://static.example/resource/wb23773/yL0ha_fingerTip.pag",
            findViewById(R.id.pag_view) as PAGImageView){

        }

        onDebouncedClick {
            clickCallBack.invoke()
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_garden_cover_cli", "miaowa_app_garden"),
                hashMapOf<String,String>())
        }
        val expose = PetExposeEvent("miaowa_app_garden", "miaowa_app_garden_cover_show")
        PetUbt.trackExposeHash(expose, hashMapOf<String,String>())

    }

}
