package com.cytavel.rewardad.configs.module

/** An ad platform's SDK module. */
internal abstract class BaseSDKModule {
    abstract fun getSdkType(): SDKType
}
