/*
 * Runs a converter command and passes its result to an OnVideoProcessListener. A gray-release flag
 * chooses the path: either a synchronous call inside a coroutine, or the callback-based converter
 * wrapped in an adapter.
 */
package com.hello.pet.media.convert

import com.hello.pet.media.PetMediaModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PetMediaConvertUtil {

    @JvmStatic
    fun execCmd(cmd: Array<String>?, timeout: Long, listener: OnVideoProcessListener) {
        // With the flag on, the timeout is ignored and no progress is reported. Every callback
        // runs on a GlobalScope background thread. A return code of 0 means success, and any other
        // code goes to onError unchanged.
        if (PetMediaModule.INSTANCE.isConvertNewFeatureInGray1()) {
            GlobalScope.launch {
                listener.onStart()
                val ret = PetMediaConvert.startSync(cmd)
                if (ret == 0) {
                    listener.onFinish()
                } else {
                    listener.onError(ret)
                }
            }
        } else {
            listener.onStart()
            PetMediaConvert.convert(cmd, timeout, object : IPetMediaConvertListener {
                override fun onComplete() {
                    listener.onFinish()
                }

                override fun onError(code: Int) {
                    listener.onError(code)
                }

                override fun onProgress(progress: Float) {
                    listener.onProgress(progress)
                }

            })
        }
    }

    private const val TAG = "FFmpegUtil"

}
