package com.cytavel.rewardad.loader.adapter

import android.content.Context
import java.lang.ref.WeakReference

/** A platform adapter holding its context weakly; load() runs the platform's loadAd(). */
internal abstract class BaseRewardVideoAdAdapter(context: Context) : IRewardVideoAdapter {
    private val contextRef = WeakReference(context)

    protected val context: Context?
        get() = contextRef.get()

    abstract fun loadAd()

    override fun load() = loadAd()
}
