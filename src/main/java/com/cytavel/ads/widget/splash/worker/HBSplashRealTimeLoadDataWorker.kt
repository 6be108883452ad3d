package com.cytavel.ads.widget.splash.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.widget.splash.HBNewSplashLoadManager

/** The launch's real-time splash request, started as a job: the unit id comes as input "adUnitId". */
class HBSplashRealTimeLoadDataWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val adUnitId = inputData.getString("adUnitId") ?: return Result.failure()
        HBNewSplashLoadManager.requestAds(adUnitId)
        return Result.success()
    }
}
