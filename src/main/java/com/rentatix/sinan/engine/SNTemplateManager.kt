/*
 * Loads a survey template for an event key and turns it into a view, and also submits survey
 * answers and reports tracking events. prepareTemplate first runs an anti-fatigue check, which
 * uses the local frequency cache or else the remote service. If the check allows it, the template
 * JSON is fetched over OkHttp. The template then goes either to the listener's interceptTemplate
 * or to createTemplateView, and every failure is reported through onPrepareFailed. The manager is
 * a process-wide instance, so init must run before getInstance. The frequencyCache is shared
 * between calls: once the server rejects an event key, later checks for that key skip the request.
 */
package com.rentatix.sinan.engine

import android.content.Context

import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.cache.TemplateLocalFrequencyCache
import com.rentatix.sinan.engine.network.SNTemplateService
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.HashMap

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit

class SNTemplateManager private constructor(config: Config) {

    private var retrofit: Retrofit
    private var okHttpClient: OkHttpClient
    private var templateBaseUrl: String

    val linkStarter: SNLinkStarter

    /**
     * Holds event keys that the server rejected. Entries last only as long as this manager
     * instance.
     */
    private val frequencyCache = TemplateLocalFrequencyCache()

    /**
     * When false, a rejection from the check no longer stops the template from loading, but the
     * rejection is still written to frequencyCache.
     */
    var antiFatigueEnabled = true

    init {
        retrofit = config.platformRetrofit
        okHttpClient = config.okHttpClient
        templateBaseUrl = config.templateBaseUrl
        linkStarter = config.snLinkStarter
    }

    companion object {

        /**
         * Marked volatile so that an instance set by init on one thread is visible to getInstance
         * on other threads.
         */
        @Volatile
        private lateinit var manager: SNTemplateManager

        @JvmStatic
        fun init(config: Config) {
            // A second init replaces the earlier instance, together with its cache and clients.
            setInstance(SNTemplateManager(config))
        }

        private fun setInstance(instance: SNTemplateManager) {
            manager = instance
        }

        @JvmStatic
        fun getInstance(): SNTemplateManager {
            // Calling this before init() ends in an exception instead of returning a manager.
            check(manager != null) { "must call init() method before getInstance() method" }
            return manager
        }
    }

    /**
     * 加载智能问卷模板
     */
    fun prepareTemplate(context: Context, business: String, eventKey: String, listener: SNTemplateLifeCycleListener) {
        // The listener ends up in one of three outcomes: onPrepareFailed, an intercepted template,
        // or onTemplateViewCreated with a built view.
        checkFrequency(business, eventKey)
            .subscribe(object : Observer<CheckFrequencyResult> {
                override fun onNext(o: CheckFrequencyResult) {
                    handleCheckResult(o)
                }

                private fun handleCheckResult(result: CheckFrequencyResult) {
                    // A rejected check reports code -2, but only while antiFatigueEnabled is true.
                    if (!result.isUpinfo && antiFatigueEnabled) {
                        //当前不允许弹框
                        listener.onPrepareFailed(TemplatePrepareResult(-2, "防疲劳"))
                        return
                    }

                    try {
                        val surveyId: String = result.quesId
                        // The question id from the check becomes the survey id in the template
                        // URL. Anything thrown synchronously here goes to onError and is reported
                        // with code -1.
                        loadTemplate(context, eventKey, surveyId, listener)
                    } catch (e: Exception) {
                        onError(e)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                // Every check failure is reported with code -1 and the message. This includes the
                // SNException -101 from toCheckFrequencyResult, so its own code is not passed on.
                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        listener.onPrepareFailed(TemplatePrepareResult(-1, e.message))
                    } else {
                        listener.onPrepareFailed(TemplatePrepareResult(-1, e.message))
                    }
                }

                override fun onComplete() {

                }
            })
    }

    private fun loadTemplate(context: Context, eventKey: String, surveyId: String, listener: SNTemplateLifeCycleListener) {
        fetchTemplateModel(eventKey, surveyId)
            .subscribe(object : Observer<TemplateModelWrapper> {
                override fun onNext(o: TemplateModelWrapper) {
                    handleTemplateModel(o)
                }

                fun handleTemplateModel(t: TemplateModelWrapper) {
                    try {
                        var consumed = false
                        // If interceptTemplate returns true, the listener handles the template
                        // itself and no view is built.
                        if (listener.interceptTemplate(t)) {
                            consumed = true
                        }

                        if (consumed) {
                            return
                        }

                        // An unknown template type raises SNException -4, which keeps its code.
                        // Any other exception, such as a failure while parsing data, goes through
                        // fromException.
                        val view = createTemplateView(context, t)
                        listener.onTemplateViewCreated(view)
                    } catch (ex: SNException) {
                        listener.onPrepareFailed(TemplatePrepareResult(ex))
                    } catch (ex: Exception) {
                        listener.onPrepareFailed(TemplatePrepareResult.fromException(ex))
                    }
                }

                // Fetch errors keep their code and message only if they are SNException; all
                // others become -100.
                override fun onError(e: Throwable) {
                    if (e is SNException) {
                        listener.onPrepareFailed(TemplatePrepareResult(e.code, e.msg))
                    } else {
                        listener.onPrepareFailed(TemplatePrepareResult(-100, "unknow error"))
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Chooses the view class by the templateType string and parses the wrapper's data into the
     * matching bean. For example, "point_survey_template" gives an SNPointSurveyView filled with
     * an SNPointSurveyBean. The method is public, so a listener that intercepted a wrapper can
     * still build its view.
     */
    fun createTemplateView(context: Context, templateModelWrapper: TemplateModelWrapper): TemplateView {
        return when (templateModelWrapper.templateType) {
            "service_survey_template" -> {
                val templateBean = templateModelWrapper.parseData(SNSurveyTemplateBean::class.java)
                SNServiceSurveyView(context).apply {
                    data = templateBean
                }
            }
            "nps_link_template" -> {
                val snOutLinkBean = templateModelWrapper.parseData(SNOutLinkBean::class.java)
                SNOutLinkView(context).apply {
                    setOutLinkData(snOutLinkBean)
                }
            }
            "operation_guid_template" -> {
                val snUseGuideBean = templateModelWrapper.parseData(SNUseGuideBean::class.java)
                SNUseGuideView(context).apply {
                    setUseGuideData(snUseGuideBean)
                }
            }
            "point_survey_template" -> {
                val bean = templateModelWrapper.parseData(SNPointSurveyBean::class.java)
                SNPointSurveyView(context).apply {
                    setSnPointSurveyBean(bean)
                }
            }
            "problem_check_template" -> {
                val snProblemCheckBean = templateModelWrapper.parseData(SNProblemCheckBean::class.java)
                SNProblemCheckView(context).apply {
                    setData(snProblemCheckBean)
                }
            }
            else -> {
                // Reports the unsupported type inside the message, with code -4.
                throw SNException(
                    -4,
                    "模板类型${templateModelWrapper.templateType}暂不支持"
                )
            }
        }
    }

    private fun checkFrequency(business: String, eventKey: String): ObservableSource<CheckFrequencyResult> {
        return try {
            // A key already in the cache gets a rejection result at once, with no network request.
            val result = if (frequencyCache.isFatigued(eventKey)) {
                val checkResult = CheckFrequencyResult()
                checkResult.isUpinfo = false
                Observable.just(checkResult)
            } else {
                // Otherwise the service is asked with the business, the event key and the city and
                // ad codes from LocationManager. Either code may be null.
                retrofit.create(SNTemplateService::class.java)
                    .checkAntiFatigueInfo(CheckAntiFatigueInfoReq(
                        business, eventKey,
                        LocationManager.getInstance()?.cityCode,
                        LocationManager.getInstance()?.adCode))
                    .map(Function<Any, CheckFrequencyResult> {
                        // The raw response is cast to HiResponse<CheckFrequencyResult> before it
                        // is unwrapped.
                        toCheckFrequencyResult(it as HiResponse<CheckFrequencyResult>, eventKey)
                    })

            }
            return result
        } catch (e: InternalError) {
            val checkResult = CheckFrequencyResult()
            checkResult.isUpinfo = false
            Observable.just(checkResult)
        }
    }

    private fun toCheckFrequencyResult(checkResult: HiResponse<CheckFrequencyResult>, eventKey: String): CheckFrequencyResult {
        // A non-zero response code becomes SNException -101 carrying the server message.
        if (checkResult.code != 0) {
            throw SNException(-101, checkResult.msg)
        } else {
            // On code 0 the data must be present, otherwise the non-null assertion throws inside
            // the map step.
            val data = checkResult.data!!
            // remember the rejection locally so the next check can skip the request
            if (!data.isUpinfo) {
                frequencyCache.markFatigued(eventKey)
            }
            return data
        }
    }

    /**
     * 获取模板
     */
    private fun fetchTemplateModel(eventKey: String, surveyId: String): Observable<TemplateModelWrapper> {
        // The URL is a plain concatenation. If the base ends with a slash, eventKey "order" and
        // surveyId "42" give base + "order/42.json", so the base must supply its own trailing
        // separator.
        return Observable.create(ObservableOnSubscribe<TemplateModelWrapper> { emitter ->
            var request = Request.Builder()
                .url("$templateBaseUrl$eventKey/$surveyId.json")
                .get()
                .build()
            // enqueue runs the call on OkHttp's own threads, and TemplateCallback receives the
            // emitter. observeOn then delivers the results to the listener on the main thread.
            okHttpClient.newCall(request).enqueue(TemplateCallback(emitter))
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 调查提交
     */
    fun submitSurvey(businessInfo: HashMap<String, String>) {
        // An empty map sends nothing.
        if (businessInfo.size <= 0) {
            return
        }

        var reqBean = SurveySubmitReq()
        // Any missing key becomes an empty string. Score is the exception: a missing score becomes
        // 0, and a non-numeric score throws NumberFormatException to the caller before any request
        // is sent.
        reqBean.surveyGuid = businessInfo["surveyGuid"] ?: ""
        reqBean.optionGuid = businessInfo["optionGuid"] ?: ""
        reqBean.tagList = businessInfo["tagList"] ?: ""
        reqBean.score = businessInfo["score"]?.toInt() ?: 0
        reqBean.extra = businessInfo["extra"] ?: ""
        reqBean.templateKey = businessInfo["templateKey"] ?: ""

        // The submission runs without waiting for a result, and both its success and its error are
        // ignored.
        retrofit.create(SNTemplateService::class.java)
            .submitSurvey(reqBean)
            .subscribe({ }, { })
    }

    fun reportEvent(businessInfo: HashMap<String, String>) {
        // Sends the map unchanged under the event name "compassSurvey".
        HiUBT.getInstance()
            .trackEvent("compassSurvey", "平台", businessInfo)
    }
}
