/*
 * Screen with four notification switches, loaded from the main user's info, that writes each
 * change back through the user-relation service. onCreate runs initData, which sets the switches
 * with setCheckedNoEvent so loading fires no change listener, then initListenter. Each listener
 * builds a new request with only its own flag set to 1 or 0. A failed save shows a toast but
 * leaves the switch where the user put it.
 */
package com.pet.virtual.main.setting

import android.os.Bundle
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.android.synthetic.main.activity_notify_setting.*

class NotifySettingActivity : BaseActivity() {
    // The `as` cast throws at construction if the service registered under this key is not an
    // IPetUserRelativeDataService.
    private val userRelativeDataService =
        PetServiceManager.getService("USERRELATION_DATESERVICE")
                as IPetUserRelativeDataService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initListenter()
    }

    override fun getContentView() = R.layout.activity_notify_setting
    private fun initData() {
        val mainUserID = userRelativeDataService.getMainUserID()
        // A null user or null noticeConfig leaves every switch on; for example, a null addFans
        // gives !(null == 0) = true.
        userRelativeDataService.getUserInfo(false,mainUserID){_,user->
            // A switch is off only when the server explicitly reports 0
            sb_follow.setCheckedNoEvent(!(user?.noticeConfig?.addFans == 0))
            sb_comment.setCheckedNoEvent(!(user?.noticeConfig?.addComment == 0))
            sb_get_like.setCheckedNoEvent(!(user?.noticeConfig?.addPrefer == 0))
            sb_follow_new_circle.setCheckedNoEvent(!(user?.noticeConfig?.addUserFeed == 0))
        }
    }

    private fun initListenter() {
        topBar?.setOnLeftClickListener {
            finish()
        }
        // This row has no switch of its own; a tap opens the web page at the URL below.
        ll_setting_cat_notify?.setNoDoubleClickListener {
            WebStarter.with(this)
                    .url("examplepet://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=APP_ID_PLACEHOLDER&page=pages/user/notify-setting/notify-setting")
                    .start()
        }
        // Checked sends 1 and unchecked sends 0, matching the load rule, so turning sb_follow off
        // sends addFans = 0.
        sb_follow?.setOnCheckedChangeListener{ view,check->
            val request = NoticeConfigRequest()
            if (check) {
                request.addFans = 1
            } else {
                request.addFans = 0
            }
            setNoticeConfig(request)
        }
        sb_comment?.setOnCheckedChangeListener{ view,check->
            var request = NoticeConfigRequest()
            if (check) {
                request.addComment = 1
            } else {
                request.addComment = 0
            }
            setNoticeConfig(request)
        }
        sb_get_like?.setOnCheckedChangeListener{ view,check->
            val request = NoticeConfigRequest()
            if (check) {
                request.addPrefer = 1
            } else {
                request.addPrefer = 0
            }
            setNoticeConfig(request)
        }
        sb_follow_new_circle?.setOnCheckedChangeListener{ view,check->
            val request = NoticeConfigRequest()
            if (check) {
                request.addUserFeed = 1
            } else {
                request.addUserFeed = 0
            }
            setNoticeConfig(request)
        }
    }
    private fun setNoticeConfig(request:NoticeConfigRequest){
        userRelativeDataService.setNoticeConfig(request){
            // Only an explicit false counts as failure, so an isSuccess of null or true shows
            // nothing.
            if(it.isSuccess == false){
                toast("网络开小差，请稍后再试~")
            }
        }
    }
}
