/*
 * Robolectric tests for the survey template engine. Setup signs in on the gateway stub, stores a
 * survey template file for the feed_end event, and runs the engine's init task. The first test
 * prepares that template through SNTemplateManager, shows the created view, answers it, and reads
 * the answer the stub stores. The second asks through the "compass" service as a Flutter caller
 * would, getting either the template JSON or an empty string. The third checks that an event
 * refused once stays refused within the run, even after the server gains a template for it.
 */
package com.rentatix.sinan

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.application.task.SNInitTask
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.google.gson.JsonObject
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SNSurveyTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * optionList holds three ratings, and only the dissatisfied one carries tags. It has two tags,
     * so the tag list below shows two rows.
     */
    private val template = """{"templateType":"service_survey_template","title":"喂猫顺利吗？","surveyGuid":"s1",
        "templateKey":"feed","extra":"说说哪里不好","optionList":{
        "dissatisfied":{"optionGuid":"o1","optionName":"不满意","optionTag":[{"tagGuid":"t1","tagName":"画面卡"},{"tagGuid":"t2","tagName":"没喂上"}]},
        "normal":{"optionGuid":"o2","optionName":"一般"},"satisfaction":{"optionGuid":"o3","optionName":"满意"}}}"""

    @Before
    fun setUp() {
        startGateway("sn-user", "1", "d")
        // The stored path contains the event key feed_end. The other events used below, open_app
        // and cat_left, have no stored file at this point.
        GatewayStub.store()["file:/compass/template/feed_end/7.json"] = template
        SNInitTask(false, "pro").run()
    }

    @Test
    fun aServiceSurveyIsShownForItsEventAndItsAnswerReachesTheGateway() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var shown: TemplateView? = null
        SNTemplateManager.getInstance().prepareTemplate(activity, "pet", "feed_end", object : SNTemplateLifeCycleListener() {
            override fun onTemplateViewCreated(templateView: TemplateView) {
                // show() is called inside the callback. The view is kept so that the test's wait
                // can end.
                shown = templateView.also { it.show() }
            }
        })
        waitUntil { shown != null }
        val view = shown!!.getView()
        val submit = view.findViewById<Button>(R.id.question_submit_btn)
        // Submit starts disabled, before any rating is picked.
        assertEquals(false, submit.isEnabled)
        view.findViewById<View>(R.id.rate_bad_view).performClick()
        // The view is measured at 1080 wide after the rating click, so the tag RecyclerView lays
        // out its rows and childCount stops being 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, 1080, view.measuredHeight)
        val tags = view.findViewById<RecyclerView>(R.id.service_survey_option_recycler)
        assertEquals(2, tags.childCount)
        // The second tag row is t2, the value the answer's tagList must hold.
        tags.getChildAt(1).performClick()
        view.findViewById<EditText>(R.id.edit_input).setText("没看到猫")
        submit.performClick()

        @Suppress("UNCHECKED_CAST")
        val answers = { GatewayStub.store()["compass.answers"] as? List<JsonObject> }
        waitUntil { answers() != null }
        // single() also fails if more than one answer was stored, so one submit must send exactly
        // one answer.
        val answer = answers()!!.single()
        // Every field is read as a string. o1 is the dissatisfied option, t2 is the clicked tag,
        // extra is the typed text, and templateKey comes from the template.
        assertEquals(listOf("s1", "o1", "t2", "没看到猫", "feed"),
            listOf("surveyGuid", "optionGuid", "tagList", "extra", "templateKey").map { answer.get(it).asString })
    }

    @Test
    fun flutterGetsTheEventsTemplateOrNothingWhereNoSurveyMayShow() {
        val answers = mutableListOf<Any?>()
        BaseSparrowService.call("compass", "prepareTemplate", mapOf("business" to "pet", "eventKey" to "feed_end")) { answers += it }
        waitUntil { answers.isNotEmpty() }
        // The Flutter caller gets the stored file's text unchanged, equal to the template
        // constant.
        assertEquals(template, answers.single())

        // an event with no survey: the engine refuses it (anti-fatigue) and Flutter gets ""
        var refused: TemplatePrepareResult? = null
        SNTemplateManager.getInstance().prepareTemplate(app, "pet", "open_app", object : SNTemplateLifeCycleListener() {
            override fun onPrepareFailed(templatePrepareResult: TemplatePrepareResult) {
                refused = templatePrepareResult
            }
        })
        // No wait comes before this check, so onPrepareFailed must have run before prepareTemplate
        // returned.
        assertEquals(-2, refused?.code())
        BaseSparrowService.call("compass", "prepareTemplate", mapOf("business" to "pet", "eventKey" to "open_app")) { answers += it }
        waitUntil { answers.size > 1 }
        // Index 1 holds the answer to the second call, for open_app.
        assertEquals("", answers[1])
    }

    @Test
    fun anEventTheServerRefusedStaysRefusedForTheRun() {
        var refused: TemplatePrepareResult? = null
        val listener = object : SNTemplateLifeCycleListener() {
            override fun onPrepareFailed(templatePrepareResult: TemplatePrepareResult) {
                refused = templatePrepareResult
            }
        }
        SNTemplateManager.getInstance().prepareTemplate(app, "pet", "cat_left", listener)
        assertEquals(-2, refused?.code())
        // the server would now offer one, but the refusal is kept locally and it is not asked again
        GatewayStub.store()["file:/compass/template/cat_left/8.json"] = template
        refused = null
        // refused is cleared first, so the -2 below can only come from this second call.
        SNTemplateManager.getInstance().prepareTemplate(app, "pet", "cat_left", listener)
        assertEquals(-2, refused?.code())
    }
}
