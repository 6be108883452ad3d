/*
 * Entry point of the reward-ad module: init keeps the given options in the shared SDKConfig, and
 * each factory call returns a new task or video-ad loader, with nothing cached.
 */
package com.cytavel.rewardad

import android.app.Activity
import android.content.Context

import com.cytavel.rewardad.configs.RewardOptions
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.rewardad.presenter.RewardTaskImpl

object RewardAd {

	fun init(context: Context, options: RewardOptions) {
		SDKConfig.options = options
	}

	fun createRewardTask(context: Activity): IRewardTask {
		return RewardTaskImpl(context)
	}

	fun createRewardVideoAdLoader(context: Context, slot: AdSlot): IRewardVideoAdLoader {
		return RewardVideoAdLoaderImpl(context, slot)
	}

}
