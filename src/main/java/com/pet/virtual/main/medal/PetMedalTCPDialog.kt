/*
 * Shows a bottom dialog that announces a medal, filled from the itemData.modalDetailData map,
 * plays a light animation over it and reports exposure and button clicks to HiUBT. showDialog runs
 * initView, which inflates and binds the views, builds the dialog, starts the animation and then
 * calls resetData. resetData copies the map values into the views and into the achievementType,
 * medalId, xaxis and yaxis fields, which the click handlers read later. The jump buttons open
 * GameContainerActivity at xaxis and yaxis and close the dialog. The close button only closes it.
 * Every step catches its own exceptions, so a failure ends that step without a message.
 */
package com.pet.virtual.main.medal

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.game.container.GameContainerActivity
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.pet.PetAniEngine
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.pet.model.Builder

/**
 * The context must be an Activity, because loadAni casts it; with any other Context the animation
 * is skipped by its catch.
 */
class PetMedalTCPDialog(val context: Context,val itemData: BlockChatMessageItemData?) {
    private var mDialog: BottomDialog? = null
    var aniContainer: FrameLayout? = null
    var bottomLayout: LinearLayout? = null
    var mainBottomBtn: TextView? = null
    var leftBottomBtn: TextView? = null
    var rightBottomBtn: TextView? = null
    var titleText: TextView? = null
    var medalName: TextView? = null
    var medalImage: ImageView? = null

    /**
     * Filled by resetData and read by the click handlers, so they hold values only after initView
     * has run.
     */
    var achievementType: String? = null
    var medalId: String? = null
    var xaxis: Int = 0
    var yaxis: Int = 0

    /**
     * If initView throws before the dialog is built, mDialog stays null and show is skipped, but
     * the exposure event is still tracked.
     */
    fun showDialog(){
        initView()
        mDialog?.also {
            it.show()
        }
        medalExposeEvent()
    }

    private fun initView(){
        try {
            val inflater = LayoutInflater.from(context)
            val medalTCPDialogView = inflater.inflate(R.layout.medal_tcp_dialog_layout, null)

            mDialog = BottomDialog(context, R.style.payDialog)
            aniContainer = medalTCPDialogView.findViewById(R.id.aniContainer)
            bottomLayout = medalTCPDialogView.findViewById(R.id.bottomLayout)
            mainBottomBtn = medalTCPDialogView.findViewById(R.id.mainBottomBtn)
            leftBottomBtn = medalTCPDialogView.findViewById(R.id.leftBottomBtn)
            rightBottomBtn = medalTCPDialogView.findViewById(R.id.rightBottomBtn)
            titleText = medalTCPDialogView.findViewById(R.id.titleText)
            medalName = medalTCPDialogView.findViewById(R.id.medalName)
            medalImage = medalTCPDialogView.findViewById(R.id.medalIcon)

            // The dialog is not cancelable, so back and outside taps do not close it; only the
            // buttons dismiss it.
            mDialog?.setCancelable(false)
            mDialog?.setContentView(medalTCPDialogView)
            mDialog?.setOnDismissListener {

            }
            // loadAni needs aniContainer, so it must run after the views are bound. An exception
            // in either call skips the rest of the block, including the dim setting.
            loadAni()
            resetData()
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            mDialog?.window?.setDimAmount(0f)
        }catch (e: Exception){
        }
    }
    private fun resetData(){
        try {
            // A missing key falls back to an empty string, so the views show blank text instead of
            // "null".
            val medalImageUrl = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("medalImage" )?: ""
            val modelName = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("modelName")?: ""
            val title = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("title")
            val buttonText = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("buttonText")
            val closeButtonText = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("closeButtonText")
            this@PetMedalTCPDialog.achievementType= this@PetMedalTCPDialog.itemData?.modalDetailData?.get("achievementType")?.toString()
            this@PetMedalTCPDialog.medalId= this@PetMedalTCPDialog.itemData?.modalDetailData?.get("medalId")?.toString()
            // The check below is closeFlag == true, so only a Boolean true passes; a String "true"
            // is treated as false.
            val closeFlag = this@PetMedalTCPDialog.itemData?.modalDetailData?.get("closeFlag")?: false
            // The cast passes only when the value is an Int. Any other type throws, and the catch
            // ends resetData before any text or listener is set.
            this@PetMedalTCPDialog.xaxis = (this@PetMedalTCPDialog.itemData?.modalDetailData?.get("xaxis") ?: 0) as Int
            this@PetMedalTCPDialog.yaxis = (this@PetMedalTCPDialog.itemData?.modalDetailData?.get("yaxis") ?: 0) as Int

            titleText?.text = (title?: "").toString()
            mainBottomBtn?.text = (buttonText?: "").toString()
            leftBottomBtn?.text = (closeButtonText?: "").toString()
            rightBottomBtn?.text = (buttonText?: "").toString()

            medalName?.text = modelName.toString()
            // With true, the two-button row is shown (left closes, right jumps); otherwise only
            // the single main jump button is shown.
            if(closeFlag == true){
                bottomLayout?.visibility = View.VISIBLE
                mainBottomBtn?.visibility = View.GONE
            }else{
                mainBottomBtn?.visibility = View.VISIBLE
                bottomLayout?.visibility = View.GONE
            }

            Glide.with(context).load(medalImageUrl).into(medalImage)
            //跳转Button
            mainBottomBtn?.clickWithTrigger {
                // "3" becomes 3, while text that is not a number or a missing value becomes 0; a
                // null medalId is sent as "".
                toAchievementPageClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")
                GameContainerActivity.start(context,xaxis,yaxis)
                mDialog?.dismiss()
            }

            rightBottomBtn?.clickWithTrigger {
                toAchievementPageClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")
                GameContainerActivity.start(context,xaxis,yaxis)
                mDialog?.dismiss()
            }

            //关闭Button
            leftBottomBtn?.clickWithTrigger {
                closeAchievementClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")
                mDialog?.dismiss()
            }
        }catch (e :Exception){

        }
    }

    /**
     * Tracks a click on a jump button under fixed event names, with the type as an Int and the id
     * as a String. Errors are swallowed, so tracking never stops the navigation that follows.
     */
    private fun toAchievementPageClickEvent(achievementType: Int,achievementId:String){
        try {
            val clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_cli"
            )
            clickButtonEvent.putBusinessInfo("achievementType",achievementType)
            clickButtonEvent.putBusinessInfo("achievementId",achievementId)
            HiUBT.getInstance().track(clickButtonEvent)
        }catch (e: Exception){
        }
    }
    /**
     * Same as toAchievementPageClickEvent but with the close event name.
     */
    private fun closeAchievementClickEvent(achievementType: Int,achievementId:String){
        try {
            val clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_close_cli"
            )
            clickButtonEvent.putBusinessInfo("achievementType",achievementType)
            clickButtonEvent.putBusinessInfo("achievementId",achievementId)
            HiUBT.getInstance().track(clickButtonEvent)
        }catch (e: Exception){
        }
    }
    private fun loadAni(){
        try {
            val aniUri = "https://resource.cdn.example/pet_medal_dialog_light.pag"
            // The animation is drawn inside aniContainer, which initView binds before calling this
            // method.
            val builder: Builder =  AniCommandBuilder().uri(aniUri).viewContainer(aniContainer)
            val command: AniCommand = builder.build(context as Activity)
            val aniEngine = PetAniEngine(command)
            aniEngine.play()
        }catch (e: Exception){
        }
    }

    private fun medalExposeEvent(){
        try {
            // Reads the raw map values again instead of the fields. Each one is added only when it
            // is non-null and is sent as a String, whereas the click events send the type as an
            // Int.
            val medalId = itemData?.modalDetailData?.get("medalId")
            val achievementType = itemData?.modalDetailData?.get("achievementType")
            val exposeEvent = ExposeEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_show",
                "miaowa_app_live_achievement_show",
                1)
            medalId?.also {
                exposeEvent.putBusinessInfo("achievementId",it.toString())
            }
            achievementType?.also {
                exposeEvent.putBusinessInfo("achievementType",it.toString())
            }

            HiUBT.getInstance().track(exposeEvent)
        }catch (e: Exception){
        }
    }
}
