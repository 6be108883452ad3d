package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.loader.BaseLifecycle

/** A task tied to its activity's lifecycle. */
internal abstract class BaseRewardTask(activity: Activity) : BaseLifecycle(activity)
