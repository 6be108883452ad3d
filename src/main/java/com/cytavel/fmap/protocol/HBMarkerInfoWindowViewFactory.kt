/*
 * A registry that maps resId strings to HBIInfoWindowView implementations. It is filled once
 * through ServiceLoader when the object is first accessed. Both lookups delegate to the registered
 * instance. The same instance answers every call, so any state it holds carries over between
 * calls. An empty or unknown resId yields null.
 */
package com.cytavel.fmap.protocol

import android.content.Context
import android.text.TextUtils
import android.view.View
import java.util.ServiceLoader

object HBMarkerInfoWindowViewFactory {

   /**
    * Keys are non-empty resIds, and the map is written only during init.
    */
   private val infoWindowViewList = mutableMapOf<String, HBIInfoWindowView>()

    // Registers every HBIInfoWindowView service by its resId; duplicates are rejected
    init {
        val services = ServiceLoader.load(HBIInfoWindowView::class.java, HBIInfoWindowView::class.java.classLoader)
        for (item in services){
            // Implementations that return an empty resId are skipped and can never be looked up.
            if (!TextUtils.isEmpty(item.getResId())){
                if (infoWindowViewList.containsKey(item.getResId())){
                    // The exception is thrown inside the object's initializer, so the first access
                    // to the factory fails.
                    throw RuntimeException("[FMap-Extend]:: ResId已经存在，请勿重复注册")
                }
                infoWindowViewList[item.getResId()] = item
            }
        }
    }


    @JvmStatic
    fun getMarkView(
        context: Context,
        resId: String,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    ) {
        if (TextUtils.isEmpty(resId)){
            listener.getViewCallback(null)
            return
        }
        if (infoWindowViewList.containsKey(resId)){
            val view = infoWindowViewList[resId]
            if (view != null){
                // The call returns here without calling the listener itself; the implementation
                // must call it.
                view.getMarkView(context, paramsJson, listener, actionCallback)
                return
            }
        }
        // Reached for an unknown resId, so every path answers the listener exactly once.
        listener.getViewCallback(null)
    }


    @JvmStatic
    fun getInfoWindowView(context: Context, resId: String, paramsJson: Map<String, Any>?,actionCallback: HBFMapActionListener):View? {
        if (TextUtils.isEmpty(resId)){
            return null
        }
        if (infoWindowViewList.containsKey(resId)){
            // A null returned by the implementation is passed through unchanged.
            return infoWindowViewList[resId]?.getInfoWindowView(context, paramsJson, actionCallback)
        }
        return null
    }
}
