/*
 * A bottom-anchored alert that loads the preloaded URL for the key. When its page sends
 * user.jubao, it closes and opens the report page with the map it was built with. dataMap is the
 * caller's own map instance, so writes to it reach the caller.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import java.io.UnsupportedEncodingException

class PetUserJubaoAlert(activity: Activity?, dataMap: HashMap<String, Any?>, val key: String = "user_feedback") :
    AbstractWuKongAlert() {
    var activity: Activity? = null
    var dataMap = HashMap<String, Any?>()

    init {
        this.activity = activity
        this.dataMap = dataMap
        // The URL is looked up by key before the map is tagged.
        val url = PetAlertPreload.getInstance().getUrl(key)
        // Written into the shared map, so the caller sees it too; openReportFromMap reads only its
        // three keys and so ignores it.
        dataMap["type"] = "jubao"
        initLoader(activity, url, dataMap)
    }

    override fun show() {
        // Shows only when waitAlertReady gives true; on false nothing appears.
        waitAlertReady { result ->
            if (result) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun doAction(action: String, data: Any?) {
        if (action == "user.jubao") {
            dismiss()
            // With no activity the alert still closes, but no report page opens.
            activity?.let {
                openReportFromMap(it, dataMap)
            }
        }
    }

    private fun showCompleteDialog() {
        EasyBikeDialog.Builder(activity).apply {
            setTitle("举报完成")
            setMessage("您举报的内容已收到，我们将在24小时内处理完成。")
                .setPositiveButton("确认") { dialog, which ->
                    onConfirmClicked(dialog, which)
                }
            create().show()
        }
    }

    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    @Throws(UnsupportedEncodingException::class)
    fun openReport(context: Context, reportedId: String, reportType: String, reportSourceId: String) {
        PetUserJuBaoMpass.openReport(context, reportedId, reportType, reportSourceId)
    }

    fun openReportFromMap(context: Context, map: HashMap<String, Any?>) {
        PetUserJuBaoMpass.openReportFromMap(context, map)
    }

}
