/*
 * Fetches a cat's intimacy task list and shows it in a bottom sheet. showDialog starts the flow
 * only for a live Activity. requestData builds the request from catArchiveId and a stored user id
 * inside a coroutine, then passes a successful response to onDataSuccess on the UI thread.
 * onDataSuccess builds the dialog, puts a blank header item in front of the tasks, binds them to
 * the adapter together with the dialog and entity, shows the sheet and logs an exposure event. A
 * failed response shows nothing.
 */
package com.pet.virtual.main.catgarden

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.reward.PetRewardVideo
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.adapter.PetGardenCloseNessAdapter
import com.pet.virtual.main.catgarden.widget.PetDragViewGroup
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.PetGardenCloseNessReq
import com.pet.virtual.main.model.entity.IntimacyTask
import com.pet.virtual.main.model.entity.PetGardenCloseNessEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetGardenCloseNessDialog(val context: Context, val catArchiveId: String?) {

    private var recyclerView: RecyclerView? = null

    private var dialog: BottomDialog? = null
    private var entity: PetGardenCloseNessEntity? = null
    private val dataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    /**
     * Replaced on each successful response; once bound it holds the header at index 0 followed by
     * the tasks.
     */
    private var dataList = arrayListOf<IntimacyTask>()

    fun showDialog() {
        if (context == null) {
            return
        }
        // The context must be an Activity, or this cast throws ClassCastException; a finishing or
        // destroyed Activity skips the request entirely.
        if (!(context as Activity).isFinishing && !context.isDestroyed) {
            requestData()
        }
    }

    /**
     * Each call creates a new BottomDialog and a new RecyclerView reference and stores them in the
     * fields; it does not show the dialog, because onDataSuccess calls show only after the adapter
     * is attached.
     */
    fun showCloseNessDialog() {
        val layoutInflater = LayoutInflater.from(context)
        val view: View =
            layoutInflater.inflate(R.layout.pet_garden_up_closeness_layout, null)
        recyclerView = view.findViewById(R.id.recycler_view)
        dialog = BottomDialog(context, R.style.payDialog)
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(view)
        }
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        dialog?.window!!.setDimAmount(0F)

        initView()

        // dismiss the dialog when the drag view reports it is finished
        if (view is PetDragViewGroup) {
            view.configFinishCallback {
                dialog?.dismiss()
            }
        }
    }

    private fun initView() {
    }

    private fun requestData() {
        GlobalScope.launch {
            val petGardenCloseNessReq = PetGardenCloseNessReq()
            petGardenCloseNessReq.catArchiveId = catArchiveId
            val sharedPreferences = SPHandle.getNamed(
                context,
                "sp_miaowa_shareinfo"
            )
            if (sharedPreferences != null) {
                val userId = sharedPreferences.getString("key_miaowa_id")
                // A missing id is sent as an empty string rather than null.
                petGardenCloseNessReq.userId = userId ?: ""
            } else {
                petGardenCloseNessReq.userId = ""
            }

            // The coroutine suspends here until the call completes, so the UI step below runs only
            // after the response exists.
            val response = mineHttpService.getCatIntimacy(petGardenCloseNessReq).awaitHiResponse()
            // Moved to the UI thread because onDataSuccess touches views; when isSuccess is false
            // nothing is shown.
            PetRewardVideo.runOnUIThread {
                if (response.isSuccess) {
                    onDataSuccess(response.data)
                }
            }
        }

    }

    /**
     * Any exception thrown while building is caught and printed, so a failure before show leaves
     * nothing on screen.
     */
    fun onDataSuccess(entity: PetGardenCloseNessEntity?) {
        try {
            this.entity = entity
            showCloseNessDialog()

            if (entity?.intimacyTaskList != null) {
                // This reuses the entity's own list rather than a copy, so the header inserted
                // below also lands in entity.intimacyTaskList. If the list is null, a new empty
                // dataList is used.
                dataList = entity.intimacyTaskList!!
            } else {
                dataList = arrayListOf()
            }

            if (dataList != null) {
                val header = IntimacyTask()
                // For example, a response with 3 tasks becomes 4 rows, with the empty IntimacyTask
                // first.
                dataList.add(0, header)
                val adapter = PetGardenCloseNessAdapter(
                    context,
                    dataList,
                    dialog,
                    entity,
                    catArchiveId
                )
                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                recyclerView?.adapter = adapter
                dialog?.show()

                gardenTaskExposeEvent(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun gardenTaskExposeEvent(entity: PetGardenCloseNessEntity?) {
        //曝光打点
        try {
            // Sent only when entity is non-null; any exception from building or tracking is
            // swallowed so it cannot affect the dialog.
            val exposeEvent =
                ExposeEvent(
                    "miaowa",
                    "miaowa_app_garden",
                    "miaowa_app_garden_cat_task_window_show",
                    "miaowa_app_garden_cat_task_window_show",
                    1
                )
            if (entity != null) {
                exposeEvent.putBusinessInfo(
                    "grade",
                    (entity.catMedal?.medalLevel ?: 0).toString()
                )
                exposeEvent.putBusinessInfo(
                    "cat_name",
                    entity.catName ?: ""
                )
                exposeEvent.putBusinessInfo(
                    "catId",
                    catArchiveId ?: ""
                )
                HiUBT.getInstance().track(exposeEvent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Initialised during construction like the other properties, so it is ready by the time
     * requestData runs after the constructor returns.
     */
    private val mineHttpService: MineService = MineNetClient.fetchMineService()
}
