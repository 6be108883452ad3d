/*
 * Shows medals in a RecyclerView grid, binding each Medal's name, description and image into a
 * recycled holder and playing a button animation in its container. Only hostType 0 handles row
 * taps and shows the animation, and only for medals whose status is 0; any other value hides it. A
 * row tap dismisses the dialog, finishes a PetMedalActivity host, sends a click event and opens
 * the detail web page. Tapping the animation asks the server to light the medal and, on success,
 * follows similar steps. refreshData swaps the whole list.
 */
package com.pet.virtual.main.medal

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.game.container.GameActionEventManager
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.pet.PetAniEngine
import com.cytavel.pet.model.AniCommandBuilder
import com.pet.virtual.main.model.api.PetLightMedal
import com.pet.virtual.main.model.entity.Medal
import com.pet.virtual.main.net.MineNetClient

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * pageSource goes unchanged into every detail page URL, and dialog is dismissed before a detail
 * page opens.
 */
class PetMedalGridAdapter(
    val mContext: Context,
    private var mData: List<Medal>?,
    private val pageSource: String,
    var hostType: Int? = 0,
    var dialog: BottomDialog?
) : RecyclerView.Adapter<PetMedalGridAdapter.GridHolder>() {

    /**
     * 刷新数据
     */
    fun refreshData(data: List<Medal>) {
        mData = data
        // Every row is redrawn, because no per-item difference is computed for the new list.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder {
        // Inflating with parent but attachToRoot false gives the row the grid's layout params
        // while RecyclerView attaches it itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pet_medal_item_layout, parent, false)
        return GridHolder(view)
    }

    override fun onBindViewHolder(holder: GridHolder, position: Int) {
        try{
            // The outer catch swallows any exception while binding, so a failing row keeps
            // whatever its recycled holder showed before.
            val medal = mData!![position]

            holder.titleOneTv.text = medal.medalName
            holder.titleTwoTv.text = medal.medalDesc
            Glide.with(mContext).load(medal.medalImage).into(holder.imageView)
            // The animation starts on every bind, before visibility is decided below, so a
            // container that ends up hidden still receives it.
            loadAni(holder.aniContainer)

            // Setting the listener on every bind replaces the one left from the holder's previous
            // medal.
            holder.mItemView?.clickWithTrigger {
                try{
                    if(hostType != null && hostType == 0){
                        //点击跳转勋章详情
                        dialog?.dismiss()
                        if(mContext is PetMedalActivity){
                            mContext.finish()
                        }
                        medalClickEvent(medal)
                        medalDetail(medal)
                    }
                }catch (e: Exception){

                }
            }

            // Visibility is set in every branch because holders are recycled; hostType 1 or null,
            // or a status other than 0, leaves the container gone.
            if(hostType != null && hostType == 1){
                holder.aniContainer?.visibility = View.GONE
            }else if(hostType != null && hostType == 0){
                if(medal.status != null && medal.status == 0){
                    //可点亮勋章
                    holder.aniContainer?.visibility = View.VISIBLE
                }else{
                    holder.aniContainer?.visibility = View.GONE
                }

            }else{
                holder.aniContainer?.visibility = View.GONE
            }

            // When tapped, the listener reads the medal back from mData by position rather than
            // using the medal captured above.
            holder.aniContainer?.clickWithTrigger {
                //点亮勋章
                lightMedalRequest(mData?.get(position)?.id,holder.aniContainer,mData?.get(position))
            }
        }catch (e:Exception){

        }


    }

    private fun medalClickEvent(medal: Medal?){
        try {
            val click = ClickButtonEvent(
                "miaowa", "miaowa_app_achievement_list",
                "miaowa_app_achievement_list_cli"
            )

            // achievementType is sent as an Int: "3" becomes 3, while a missing or non-numeric
            // value such as "gold" becomes 0.
            click.putBusinessInfo(
                "achievementType",
                (medal?.achievementType ?: "").toIntOrNull() ?: 0
            )
            // A missing id is sent as an empty string and a missing status as -1.
            click.putBusinessInfo("achievementId", medal?.id ?: "")
            click.putBusinessInfo("status", medal?.status ?: -1)
            HiUBT.getInstance().track(click as BaseUbtEvent?)
        }catch (e:Exception){

        }
    }

    /**
     * 打开勋章详情
     */
    fun medalDetail(medal:Medal?){
        if(medal == null)
            return

        try {
            val id = medal.id

            val stringBuilder = StringBuilder()
            stringBuilder.append("id=")
            stringBuilder.append(id)
            stringBuilder.append("&firstLightStatus=")
            stringBuilder.append(medal.status)
            stringBuilder.append("&pageSource=")
            stringBuilder.append(pageSource)
            // The whole query is encoded, not each value, so id 12, status 0 and pageSource "list"
            // give "id%3D12%26firstLightStatus%3D0%26pageSource%3Dlist"; a null status appears as
            // "null".
            val encodeParam = URLEncoder.encode(stringBuilder.toString(), "UTF-8")
            val url = "pages/user/medal-detail/medal-detail?$encodeParam"
            PetWebStart.openPage(mContext,url.trim())
        }catch (e:Exception){

        }
    }

    private fun loadAni(aniContainer: FrameLayout?){
        try {
            // The cast to Activity throws when mContext is not an Activity, and the catch then
            // skips the animation.
            val command = AniCommandBuilder().uri("https://resource.pet-assets.example/pet_medal_btn.pag")
                .viewContainer(aniContainer as ViewGroup)
                .build(mContext as Activity)
            PetAniEngine(command).play()
        }catch (e:Exception){

        }

    }

    override fun getItemCount(): Int {
        return mData!!.size
    }

    class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder in init, so binding only assigns to them.
         */
        var imageView : ImageView
        var aniContainer : FrameLayout
        var titleOneTv : TextView
        var titleTwoTv : TextView
        var mItemView : View

        init {
            mItemView = itemView
            imageView = itemView.findViewById(R.id.itemImg)
            aniContainer = itemView.findViewById(R.id.aniContainer)
            titleOneTv = itemView.findViewById(R.id.titleOneTv)
            titleTwoTv = itemView.findViewById(R.id.titleTwoTv)
        }
    }


    /**
     * 点亮勋章
     */
    private fun lightMedalRequest(id: String?,aniContainer: FrameLayout?,  medal: Medal?) {
        // The request runs on a background dispatcher, and its result is handled on
        // Dispatchers.Main because the dialog, activity and views may only be touched there.
        GlobalScope.launch {
            val request = PetLightMedal()
            request.medalId = id
            val response =
                MineNetClient.fetchMineService().lightMedal(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // On failure nothing happens and the button stays visible for another tap.
                if (response.isSuccess()) {
                    try {
                        // These are the same leaving steps as a row tap, plus hiding the button
                        // and dispatching a game action event before the detail page opens.
                        dialog?.dismiss()
                        if (mContext is PetMedalActivity) {
                            mContext.finish()
                        }
                        aniContainer?.visibility = View.GONE
                        GameActionEventManager.getInstance().dispatch()
                        medalDetail(medal)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
