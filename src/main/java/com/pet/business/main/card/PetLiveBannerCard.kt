/*
 * A single-item card that shows a cat-house live banner. When attached, it registers itself as
 * both the lifecycle listener and the action-event observer. onDataRefresh turns the raw module
 * data into a HomeLiveModuleEntityWrap on the IO dispatcher, then calls show on the main thread.
 * Binding pushes that entity and a title into one shared PetLiveBannerView. Pause, resume, stop
 * and destroy are forwarded to that view, and resume is forwarded only when the current tab index
 * is 0. Any action event received is shown as a toast.
 */
package com.pet.business.main.card

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.pet.business.main.view.PetLiveBannerView
import com.pet.business.repo.response.HomeLiveModuleEntityWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @desc 猫屋
 */
class PetLiveBannerCard : SimpleCard(), Observer<ActionEvent>, ILifeCircleListener  {

    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * A single view instance, created lazily and reused as the item view of every holder this card
     * creates.
     */
    private var petLiveBannerView: PetLiveBannerView? = null

    /**
     * Written on the IO coroutine and read during binding on the main thread. It stays null until
     * the first successful parse.
     */
    private var moduleEntityWrap: HomeLiveModuleEntityWrap? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // The lifecycle callbacks and onChanged below reach this card only after these
        // registrations.
        this.setLifeCircleListener(this)
        this.setEventObserver(this)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun refresh() {
        super.refresh()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Each valid exposure sends two events: one for the banner and one for the "more" entry.
        PetUbt.trackExpose(
            PetExposeEvent(
                "miaowa_app_home",
                "miaowa_app_home_click_cathouse"
            )
        )
        PetUbt.trackExpose(
            PetExposeEvent(
                "miaowa_app_home",
                "miaowa_app_home_click_more_cathouse"
            )
        )
    }

    override fun getValidExposeRate(): Float {
        return 0.6f
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        Logger.debugWithTag("街猫直播1", JSON.toJSONString(moduleData))
        coroutine.launch(Dispatchers.IO) {
            try {
                // Serializes whatever object arrives and parses the result into the wrapper class.
                // On failure the exception is caught, the previous value is kept and show is not
                // called.
                moduleEntityWrap = JSON.parseObject(JSON.toJSONString(moduleData), HomeLiveModuleEntityWrap::class.java)
                Logger.debugWithTag("街猫直播", JSON.toJSONString(moduleEntityWrap))
                // show runs on the main thread because it leads to view updates.
                withContext(Dispatchers.Main) {
                    show()
                }
            }catch (e: Exception){
                // malformed module data is ignored
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? PetLiveBannerView)?.apply {
            changeData(moduleEntityWrap)
            // A null wrapper or a null or false hasSubscribe falls through to the second title.
            if (moduleEntityWrap?.hasSubscribe == true)
                changeTitle("订阅猫屋")
            else
                changeTitle("发现猫屋")
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        if (null == petLiveBannerView) {
            // Built only once. This throws if the card has no context at that point.
            petLiveBannerView = PetLiveBannerView(context!!, null)
        }
        return object : RecyclerView.ViewHolder(petLiveBannerView!!) {}
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onPause() {
        petLiveBannerView?.onPause()
    }

    override fun onResume() {
        val register = RegisterManager.getInstance().currentRegister
        if (register != null) {
            val data = register.getRegisterData()
            // Resume is forwarded only when a current register exists and reports tab index 0.
            // Otherwise the banner view is not resumed.
            if (data != null && data.getCurrentTabIndex() == 0) {
                petLiveBannerView?.onResume()
            }
        }
    }

    override fun onStop() {
        petLiveBannerView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        petLiveBannerView?.onDestroy()
    }

    override fun onChanged(t: ActionEvent?) {
        // Without a context no toast can be shown, so the event is dropped. A null action produces
        // a null message.
        if (context == null) {
            return
        }
        HMUIToast.toast(context!!, t?.action?.toString())
    }

    override fun getItemCount(): Int {
        // The card always has exactly one item, the banner.
        return 1
    }
}
