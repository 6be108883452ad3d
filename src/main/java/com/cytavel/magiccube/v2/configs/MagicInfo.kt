/*
 * Holds the per-scene settings for a cube: a scene and sub-scene string, optional listeners for
 * clicks, HTTP, reporting, countdowns and native calls, a customer operation handler, metadata and
 * a reload flag. Callers fill a Builder with its chaining with-methods or by assigning its public
 * vars, then call build(), which hands the builder to the private constructor. The constructor
 * copies each builder value into a read-only property once. Later changes to the builder therefore
 * do not reach a MagicInfo that was already built, though the listener objects themselves are
 * shared by reference.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.preload.IMetaData

class MagicInfo private constructor(builder: Builder) {
    /**
     * Stays an empty string when withScene is never called, and the same holds for subScene.
     */
    val scene: String = builder.scene
    val subScene: String = builder.subScene
    val clickListener: IOnCubeClickListener? = builder.clickListener
    val httpListener: IOnCubeHttpListener? = builder.httpListener
    val reportListener: IOnCubeReportListener? = builder.reportListener
    val countDownListener: IOnCubeCountDownListener? = builder.countDownListener
    val callNativeListener: IOnCubeCallNativeListener? = builder.callNativeListener
    /**
     * The Builder has no with-method for this handler, so it is set only by assigning the
     * builder's public customerOperationHandler var before build().
     */
    val customerOperationHandler: IOnCubeCustomerOperationHandler? = builder.customerOperationHandler
    val metaData: IMetaData? = builder.metaData
    val isReload: Boolean = builder.isReload

    class Builder {
        var scene = ""
        var subScene = ""
        var clickListener: IOnCubeClickListener? = null
        var httpListener: IOnCubeHttpListener? = null
        var reportListener: IOnCubeReportListener? = null
        var countDownListener: IOnCubeCountDownListener? = null
        var callNativeListener: IOnCubeCallNativeListener? = null
        var customerOperationHandler: IOnCubeCustomerOperationHandler? = null
        var metaData: IMetaData? = null
        var isReload = false
        /**
         * Each with-method assigns one field and returns the same builder, so calls can be chained
         * and the last call for a field wins.
         */
        fun withScene(scene: String): MagicInfo.Builder {
            this.scene = scene
            return this
        }


        fun withSubScene(subScene: String): MagicInfo.Builder {
            this.subScene = subScene
            return this
        }


        fun withClickListener(listener: IOnCubeClickListener): MagicInfo.Builder {
            this.clickListener = listener
            return this
        }

        fun withHttpListener(listener: IOnCubeHttpListener): MagicInfo.Builder {
            this.httpListener = listener
            return this
        }

        fun withReportListener(listener: IOnCubeReportListener): MagicInfo.Builder {
            this.reportListener = listener
            return this
        }

        fun withCountDownListener(listener: IOnCubeCountDownListener): MagicInfo.Builder {
            this.countDownListener = listener
            return this
        }

        fun withCallNativeListener(listener: IOnCubeCallNativeListener): MagicInfo.Builder {
            this.callNativeListener = listener
            return this
        }

        fun withMetaData(metaData: IMetaData?): MagicInfo.Builder {
            this.metaData = metaData
            return this
        }

        /**
         * 已经过时，建议不要使用
         */
        @Deprecated("已经过时，建议不要使用", ReplaceWith("bindReload(reload: Boolean)"))
        fun withBindReload(reload: Boolean): MagicInfo.Builder {
            // Writes the same isReload field as withReload, so when both are called, whichever ran
            // last decides the value.
            this.isReload = reload
            return this
        }

        fun withReload(reload: Boolean): MagicInfo.Builder {
            this.isReload = reload
            return this
        }

        fun build(): MagicInfo {
            return MagicInfo(this)
        }
    }
}
