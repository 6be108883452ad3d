package com.cytavel.sdkInitComplete

/** Told when the one-tap login SDKs have finished starting. */
interface ISdkInitComplete {
    fun onInitComplete()
}
