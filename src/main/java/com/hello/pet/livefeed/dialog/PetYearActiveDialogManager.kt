/*
 * Shows a delayed, non-cancelable prize dialog built from the key-value map of a chat message
 * item, and lets the user befriend the cat from it. showDelayed schedules createDialog on the main
 * thread. createDialog inflates the layout and caches its views in the fields, wires the buttons,
 * then bindModalData fills the views and showIfNeeded displays the dialog. The view fields are set
 * only inside createDialog, so binding must follow view lookup. The befriend button dismisses the
 * dialog, sends a relationship request in a coroutine, toasts the result and logs a click event.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapClient
import com.hello.pet.livefeed.attribution.PetFindWithMapMakeFriendReq
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.reward.PetRewardVideo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.bumptech.glideMock.Glide

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * itemData may be null; the dialog is then shown with the layout file's own texts and
 * visibilities.
 */
class PetYearActiveDialogManager(val context: Context, val itemData: BlockChatMessageItemData?) {
    /**
     * Holds the most recently created dialog; each createDialog call replaces it, so scheduling
     * twice leaves this field pointing only at the second dialog.
     */
    var dialog: PetCenterDialog? = null
    var textLayout: RelativeLayout? = null
    var imgLayout:RelativeLayout? = null
    var imgLayoutTwo:RelativeLayout? = null
    var subTitleView: TextView? = null
    var contentView: TextView? = null
    var promiseValue: TextView? = null
    var promiseValueTwo: TextView? = null
    var bottomTitleButton: Button? = null
    var bottomButton: Button? = null
    var mainCenterImage:ImageView? = null
    var leftIconImage:ImageView? = null
    var leftIconImageTwo:ImageView? = null
    /**
     * Bound to the main looper, so the delayed createDialog runs on the UI thread whichever thread
     * calls showDelayed.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    fun showDelayed() {
        // During the 2500 ms delay the Activity may finish, which is why createDialog checks its
        // state before building anything.
        handler?.postDelayed({
            createDialog()
        }, 2500)
    }

    private fun createDialog() {
        try {
            context?.let {
                // The context must be an Activity; any other context throws a ClassCastException
                // that the outer catch swallows, so no dialog appears. A finishing or destroyed
                // Activity is skipped, and nothing is shown.
                if ((it as Activity).isFinishing || it.isDestroyed) {
                    return
                }
                val inflater = LayoutInflater.from(context)
                val modalView =
                    inflater.inflate(R.layout.pet_year_active_dialog_layout, null)
                dialog = PetCenterDialog(context, R.style.petCenterDialog)
                dialog!!.setContentView(modalView)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(false)
                // Zero dim leaves the screen behind undimmed; with the two calls above, the dialog
                // closes only through the bottom button or the cancel image.
                dialog?.window!!.setDimAmount(0f)

                mainCenterImage = modalView.findViewById(R.id.mainCenterImg)
                leftIconImage = modalView.findViewById<ImageView>(R.id.leftIconImg)
                leftIconImageTwo = modalView.findViewById<ImageView>(R.id.leftIconImgTwo)
                subTitleView = modalView.findViewById<TextView>(R.id.subTitleTv)
                bottomButton = modalView.findViewById<Button>(R.id.bottomBtn)
                textLayout = modalView.findViewById<RelativeLayout>(R.id.textLayout)
                imgLayout = modalView.findViewById<RelativeLayout>(R.id.imgLayout)
                imgLayoutTwo = modalView.findViewById<RelativeLayout>(R.id.imgLayoutTwo)
                contentView = modalView.findViewById<TextView>(R.id.textContentTv)
                promiseValue = modalView.findViewById<TextView>(R.id.promiseValue)
                promiseValueTwo = modalView.findViewById<TextView>(R.id.promiseValueTwo)
                bottomTitleButton = modalView.findViewById<Button>(R.id.bottomTitleBtn)
                // The dialog closes at once; the result of the request arrives later as a toast.
                bottomButton?.setOnClickListener {
                    dialog?.dismiss()
                    makeFriend(itemData)
                }
                modalView.findViewById<ImageView>(R.id.cancelImg)?.setOnClickListener {
                    dialog?.dismiss()
                }
                // Binding writes through the fields found above, so it must run after every
                // findViewById; the dialog is shown only once its content is filled.
                bindModalData(itemData)
                showIfNeeded()
            }
        } catch (e: Exception) {
        }
    }

    private fun showIfNeeded() {
        // Keeps show from being called on a dialog that is already visible.
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    private fun bindModalData(itemData: BlockChatMessageItemData?) {
        itemData ?: return

        try {
            // Top texts and the avatar are bound for every lotteryType, including unknown or
            // missing ones.
            bindTopData(itemData)
            // lotteryType selects which prize layout is shown: 1 text, 2 coins, 3 physical prize
            if (itemData.modalDetailData?.containsKey("lotteryType") == true){
                val lotteryType = itemData.modalDetailData?.get("lotteryType")
                // Map values are Any?, so these are equals checks against Int: a 1 stored as Long
                // or Double matches none of the branches, and the three layouts keep the
                // visibility set in the layout file.
                if (lotteryType == 1){
                    textLayout?.setVisibility(View.VISIBLE)
                    imgLayout?.setVisibility(View.GONE)
                    imgLayoutTwo?.setVisibility(View.GONE)
                    if (itemData.modalDetailData?.containsKey("blessingText") == true) {
                        val blessingText = itemData.modalDetailData?.get("blessingText") ?: ""
                        // A value that isn't a CharSequence throws here, and the catch below ends
                        // the method, so the follow status after it is not applied.
                        contentView?.setText(blessingText as CharSequence)
                    }
                    if (itemData.modalDetailData?.containsKey("followStatus") == true) {
                        val followStatus = itemData.modalDetailData?.get("followStatus") ?: 0
                        // The elvis above turns a stored null into 0, so null hides the button;
                        // any value not equal to Int 0 shows it. Without the key the button keeps
                        // its layout visibility.
                        if (followStatus == 0){
                            bottomButton?.setVisibility(View.GONE)
                        }else{
                            bottomButton?.setVisibility(View.VISIBLE)
                        }
                    }
                }else if (lotteryType == 2){
                    textLayout?.setVisibility(View.GONE)
                    imgLayout?.setVisibility(View.VISIBLE)
                    imgLayoutTwo?.setVisibility(View.GONE)
                    if (itemData.modalDetailData?.containsKey("catCoin") == true) {
                        val catCoin = itemData.modalDetailData?.get("catCoin") ?: 0
                        // The value is printed with its toString followed by a fixed currency
                        // label, e.g. 50 gives "50" plus the label; a stored null prints 0.
                        promiseValue?.setText("${catCoin}爱心币")
                    }
                    if (itemData.modalDetailData?.containsKey("followStatus") == true) {
                        val followStatus = itemData.modalDetailData?.get("followStatus") ?: 0
                        if (followStatus == 0){
                            bottomButton?.setVisibility(View.GONE)
                        }else{
                            bottomButton?.setVisibility(View.VISIBLE)
                        }
                    }
                    if (itemData.modalDetailData?.containsKey("prizePictureUrl") == true) {
                        // The cast runs before Glide is called, so a non-text URL throws and the
                        // catch ends binding without loading the icon.
                        val prizePictureUrl = (itemData.modalDetailData?.get("prizePictureUrl") ?: "") as CharSequence
                        leftIconImage?.let {
                            Glide.with(context)
                                .load(prizePictureUrl)
                                .into(it)
                        }
                    }
                }else if (lotteryType == 3){
                    textLayout?.setVisibility(View.GONE)
                    imgLayout?.setVisibility(View.GONE)
                    imgLayoutTwo?.setVisibility(View.VISIBLE)
                    if (itemData.modalDetailData?.containsKey("physicalName") == true) {
                        val physicalName = itemData.modalDetailData?.get("physicalName") ?: ""
                        promiseValueTwo?.setText(physicalName as CharSequence)
                    }
                    if (itemData.modalDetailData?.containsKey("followStatus") == true) {
                        val followStatus = itemData.modalDetailData?.get("followStatus") ?: 0
                        if (followStatus == 0){
                            bottomButton?.setVisibility(View.GONE)
                        }else{
                            bottomButton?.setVisibility(View.VISIBLE)
                        }
                    }
                    if (itemData.modalDetailData?.containsKey("prizePictureUrl") == true) {
                        // Same loading as the coin branch, but into the icon of the physical-prize
                        // layout.
                        val prizePictureUrl = (itemData.modalDetailData?.get("prizePictureUrl") ?: "") as CharSequence
                        leftIconImageTwo?.let {
                            Glide.with(context)
                                .load(prizePictureUrl)
                                .into(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * Has its own catch, so a bad value here stops only the top fields, and bindModalData still
     * goes on to pick a prize layout.
     */
    private fun bindTopData(itemData:BlockChatMessageItemData?){
        try {
            if (itemData?.modalDetailData?.containsKey("actyNumText") == true) {
                val actyNumText = itemData.modalDetailData?.get("actyNumText") ?: ""
                subTitleView?.setText(actyNumText as CharSequence)
            }
            if (itemData?.modalDetailData?.containsKey("caBlessingText") == true) {
                val caBlessingText = itemData.modalDetailData?.get("caBlessingText") ?: ""
                bottomTitleButton?.setText(caBlessingText as CharSequence)
            }
            if (itemData?.modalDetailData?.containsKey("catAvatar") == true) {
                val catAvatar = (itemData.modalDetailData?.get("catAvatar") ?: "") as CharSequence
                mainCenterImage?.let {
                    Glide.with(context)
                        .load(catAvatar)
                        .into(it)
                }
            }
        }catch (e:Exception){
        }
    }

    private fun makeFriend(itemData: BlockChatMessageItemData?) {
        try {
            val petFindWithMapMakeFriendReq = PetFindWithMapMakeFriendReq()
            // Any stored type becomes text through toString, e.g. a numeric id 123 becomes "123";
            // a missing key gives an empty string.
            val catArchiveId = itemData?.modalDetailData?.get("catArchiveId") ?: ""
            petFindWithMapMakeFriendReq.catArchiveId = catArchiveId.toString()
            petFindWithMapMakeFriendReq.catHouseId = itemData?.catHouseId
            petFindWithMapMakeFriendReq.changType = 0

            // GlobalScope ties the request to no lifecycle, so it keeps running after the dialog
            // closes or the Activity finishes. The surrounding try covers only building and
            // launching the request, not what is thrown later inside the coroutine.
            GlobalScope.launch {
                val hiResponse = PetFindWithMapClient.getFindWithMapService().changeCatRelationship(
                    petFindWithMapMakeFriendReq
                ).awaitHiResponse()
                // GlobalScope.launch runs on a background dispatcher by default, so the toasts are
                // handed to PetRewardVideo.runOnUIThread.
                PetRewardVideo.runOnUIThread {
                    if (hiResponse.isSuccess()) {
                        Toast.makeText(context, "交朋友成功", Toast.LENGTH_LONG)
                            .show()
                    } else {
                        // A failed response without a message shows no toast.
                        hiResponse.getMsg()?.let {
                            Toast.makeText(context, it, Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }
            // Runs right after launch without waiting for the response, so the click is logged
            // whether or not the request succeeds; the cat house id is what gets sent as catId.
            trackBefriendClick(itemData?.catHouseId)
        }catch (e:Exception){
        }
    }

    /**
     * The empty-string default applies only when the argument is left out; the caller above passes
     * catHouseId, which may be null. Errors from the tracking call are swallowed, so they never
     * reach the click handler.
     */
    private fun trackBefriendClick(catId:String? = ""){
        try {
            val clickButton = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_activity_befriend_cli")
            clickButton.putBusinessInfo("catId", catId)
            HiUBT.getInstance().track(clickButton)
        }catch (e:Exception){
        }
    }
}
