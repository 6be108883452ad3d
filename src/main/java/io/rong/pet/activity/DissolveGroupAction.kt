/*
 * Shows a bottom-sheet confirmation and, on confirm, asks the activity's view model to dissolve
 * the group, then reacts to the dissolve result LiveData. The confirm path reads the caller's role
 * from the cached member list, sends the request with the group and owner details, and on success
 * deletes the group and its members from the local database before closing the activity with
 * result code 10. Cancel only dismisses the sheet.
 */
package io.rong.pet.activity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hello.pet.R
import com.cytavel.publicbundle.logger.Logger
import io.rong.business.db.DBManager
import io.rong.business.utils.ToastUtils
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.widget.TextView

class DissolveGroupAction(val  activity: GroupConversationDetailActivity): ()->Unit {
    override fun invoke() {
        val dialog = BottomSheetDialog(activity,R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_bottom_sheet)
        val confirm = dialog.findViewById<TextView>(R.id.dialog_bottom_sheet_confirm)
        confirm!!.setOnClickListener {
            activity?.showLoading()
            val response: IMGroupUserListResponse? =
                activity?.viewModel?.groupUserLiveData?.value
            // Stays empty when the member list is not loaded or lacks mUserId; with duplicate
            // entries for the user, the last match wins.
            var currentUserRole: String = ""
            response?.list?.forEach {
                if (it.userId == activity?.mUserId) {
                    currentUserRole = "${it.roleType}"
                }
            }
            activity?.viewModel?.groupDissolve(
                "${activity.mGroupId}",
                "${activity.mOwnerId}",
                "${activity.mOwnerName}",
                currentUserRole
            )
            // The observer is bound to the activity's lifecycle; a false or null result leaves the
            // sheet open and only logs and shows a toast.
            activity?.viewModel?.dissolveGroupLiveData?.observe(activity) {
                activity?.hideLoading()
                if (it != null && it) {
                    Logger.warn("")
                    // 删除本地
                    activity.lifecycleScope.launch (Dispatchers.IO){
                        // The group row and its member rows are deleted on the IO dispatcher and
                        // are not awaited, so the dismiss and finish below run at once.
                        DBManager.getInstance(activity.baseContext).groupDao.deleteGroup(activity.mGroupId)
                        DBManager.getInstance(activity.baseContext).groupMemberDao.deleteGroupMember(
                            activity.mGroupId
                        )
                    }

                    dialog.dismiss()
                    activity?.setResult(10)
                    activity?.finish()
                } else {
                    Logger.warn("")
                    ToastUtils.showToast("")
                }
            }
        }
        val cancel = dialog.findViewById<TextView>(R.id.dialog_bottom_sheet_cancel)
        cancel!!.setOnClickListener{
            dialog.dismiss()
        }

        dialog.show()
    }
}
