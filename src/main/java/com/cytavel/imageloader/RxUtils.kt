/*
 * Wraps the blocking ImageLoaderManager getters in cold Observables: each emits one value, which
 * is computed on the io scheduler only after subscription, and the load runs again for every new
 * subscriber.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glideMock.load.resource.gif.GifDrawable

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object RxUtils {
    @JvmStatic
    fun loadDrawable(strategy: ImageRequestStrategy, context: Context): Observable<Drawable> {
        // The emitted RxUtils is only a trigger and is ignored. Observers are called on the io
        // thread unless observeOn is added, and an exception or a null result reaches them as
        // onError.
        return Observable.just(RxUtils).subscribeOn(Schedulers.io())
                .map { rxUtils ->
                    ImageLoaderManager.getDrawable(strategy, context)
                }
    }

    @JvmStatic
    fun loadBitmap(strategy: ImageRequestStrategy, context: Context): Observable<Bitmap> {
        return Observable.just(RxUtils).subscribeOn(Schedulers.io())
                .map { rxUtils ->
                    ImageLoaderManager.getBitmap(strategy, context)
                }
    }

    @JvmStatic
    fun loadGif(strategy: ImageRequestStrategy, context: Context): Observable<GifDrawable> {
        return Observable.just(RxUtils).subscribeOn(Schedulers.io())
                .map { rxUtils ->
                    ImageLoaderManager.getGifDrawable(strategy, context)
                }
    }
}
