/*
 * Holds the settings a card parse needs, assembled through the nested builder; the constructor is
 * private, so build() is the only way to create one. Each property is copied from the builder once
 * at construction, so later builder changes do not reach a config already built. Mutable objects
 * such as the template map are still shared by reference. No field is required and build() checks
 * nothing, so any property may be null.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCardClickListener
import com.cytavel.magiccube.v2.click.IOnCardHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

/**
 * 解析卡片所需配置
 */
class MagicConfig private constructor(builder: Builder) {
    var context: Context? = builder.context
    /**
     * Maps string keys to custom factory templates. It is the same map instance that was handed to
     * the builder, so entries added later are visible here.
     */
    var templateFactory : ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = builder.templateFactory
    var session: SessionResult? = builder.session
    var clickListener: IOnCardClickListener? = builder.clickListener
    var httpListener: IOnCardHttpListener? = builder.httpListener
    var reportListener: IOnCubeReportListener? = builder.reportListener
    /**
     * The only read-only property: the countdown listener cannot be replaced after build, while
     * every other property can be reassigned.
     */
    val countDownListener: IOnCubeCountDownListener? = builder.countDownListener
    var coroutineSupport: CoroutineSupport? = builder.coroutineSupport
    var magicInfo: MagicInfo? = builder.magicInfo
    var loading: ILoading? = builder.loading
    var sceneId :String? = builder.sceneId
    var sceneName :String? = builder.sceneName
    var extras :Map<String, Any>? = builder.extras
    class Builder {
        var context: Context? = null
        var templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = null
        var session: SessionResult? = null
        var clickListener: IOnCardClickListener? = null
        var httpListener: IOnCardHttpListener? = null
        var reportListener: IOnCubeReportListener? = null
        var countDownListener: IOnCubeCountDownListener? = null
        var coroutineSupport: CoroutineSupport? = null
        var magicInfo: MagicInfo? = null
        var loading: ILoading? = null
        var sceneId :String? = null
        var sceneName :String? = null
        var extras :Map<String, Any>? = null
        /**
         * The setters for context, template factory, session, click and HTTP listeners and loading
         * take non-null arguments, while the others accept null to clear a value. The public
         * fields can also be written directly.
         */
        fun withContext(context: Context): Builder {
            this.context = context
            return this
        }
        fun withTemplateFactory(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>): Builder {
            this.templateFactory = templateFactory
            return this
        }
        fun withSession(session: SessionResult): Builder {
            this.session = session
            return this
        }
        fun withClickListener(listener: IOnCardClickListener) : Builder {
            this.clickListener = listener
            return this
        }
        fun withHttpListener(listener: IOnCardHttpListener) : Builder {
            this.httpListener = listener
            return this
        }
        fun withCoroutineSupport(coroutineSupport: CoroutineSupport?): Builder {
            this.coroutineSupport = coroutineSupport
            return this;
        }
        fun withReportListener(reportListener: IOnCubeReportListener?): Builder {
            this.reportListener = reportListener
            return this
        }
        fun withMagicInfo(magicInfo: MagicInfo?): Builder {
            this.magicInfo = magicInfo
            return this
        }
        fun withSceneId(sceneId: String?): Builder {
            this.sceneId = sceneId
            return this
        }
        fun withSceneName(sceneName: String?): Builder {
            this.sceneName = sceneName
            return this
        }
        fun withCountDownListener(countDownListener: IOnCubeCountDownListener?): Builder {
            this.countDownListener = countDownListener
            return this
        }

        fun withLoading(loading: ILoading): Builder {
            this.loading = loading
            return this
        }
        fun withExtras(extras: Map<String, Any>? ): Builder {
            this.extras = extras
            return this
        }
        /**
         * Can be called more than once; each call creates a new config from the builder's current
         * values.
         */
        fun build(): MagicConfig {
            return MagicConfig(this)
        }
    }
}
