/*
 * Runs the Lego page engine against a gateway stub. setUp stores two modules under page key TEST:
 * cats with two names, and one whose key no provider knows. openPage builds a LegoRecyclerView in
 * a fresh activity and maps only cats to a NamesCard. It records the data source of each non-empty
 * compose and each fetch failure code. shownWhen lays the list out at 1080 x 1920 until its texts
 * meet a condition. The tests cover network then cache loading, preset cached modules, DSL modules
 * drawn through MagicCube, a page opened by link, and a refused page.
 */
package com.cytavel.library.lego

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LegoPageTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A page's card: one row per name in its module data. */
    class NamesCard : SimpleCard() {
        // Holds the names from the latest module data; it starts empty, so the card has no rows
        // until data arrives.
        private var names: List<*> = emptyList<Any>()
        override fun layout() = LayoutModel(LayoutType.LINEAR)
        override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
            super.onDataRefresh(moduleData, legoDataSource)
            // Anything but a map with a list under names, including null data, falls back to an
            // empty list and zero rows; the cats module yields two rows.
            names = (moduleData as? Map<*, *>)?.get("names") as? List<*> ?: emptyList<Any>()
            show()
        }
        override fun getItemCount() = names.size
        // Each row is a bare TextView in a SimpleViewHolder; viewType is unused because the card
        // has one kind of row.
        override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(TextView(context))
        // The row text is the card key, then the name: position 0 of the cats module shows cats:
        // Mimi.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
            (holder.itemView as TextView).text = "$key: ${names[position]}"
        }
    }

    @Before
    fun setUp() {
        // Starts the gateway stub before each test, so page requests are answered from its store.
        startGateway("lego-user", "1", "d")
        // Page data is stored under lego.page plus the page key; only the first module sets
        // needCache, and the second has no card provider.
        GatewayStub.store()["lego.page.TEST"] = listOf(
            mapOf("moduleKey" to "cats", "moduleType" to 1, "needCache" to true,
                "moduleData" to mapOf("names" to listOf("Mimi", "Tom"))),
            mapOf("moduleKey" to "unknown", "moduleType" to 1, "moduleData" to mapOf<String, Any>())
        )
    }

    /** Opens [page] in a list and waits until [done] holds for the shown texts. */
    private fun openPage(
        sources: MutableList<LegoDataSource>,
        page: String = "TEST",
        failures: MutableList<Int> = mutableListOf(),
        start: (Lego) -> Unit = { it.start() },
        done: (List<String>) -> Boolean
    ): List<String> {
        // Each call builds its own activity and list, so a second openPage is a fresh page start
        // that can find the first one's cache.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val rv = LegoRecyclerView(activity)
        // The fixed layout size matches the exact measure specs used in shownWhen.
        activity.setContentView(rv, ViewGroup.LayoutParams(1080, 1920))
        val lego = Lego.Builder(rv).setPageKey(page)
            .setFooterHolder2(LegoFooter(rv))
            .setPrimaryProvider(IModuleProvider<ICard> { if (it?.moduleKey == "cats") NamesCard() else null })
            .setCacheConfig(CacheConfig())
            .setExtensionCallBack(object : ExtensionCallBack() {
                override fun beforeCompose(list: List<ModuleEntity>?, dataSource: LegoDataSource) {
                    // A source is recorded only when there are modules to compose, so a refused
                    // page leaves the list empty.
                    if (!list.isNullOrEmpty()) sources.add(dataSource)
                }

                override fun onFetchDataFailed(code: Int, msg: String?) {
                    failures.add(code)
                }
            })
            .setDataProvider(PlatformDataProviderV2(activity)).build()
        // By default this is a plain start; callers can pass a start with preset modules and a
        // data source instead.
        start(lego)
        return shownWhen(rv, done)
    }

    /** Idles until [done] holds for the texts of [rv], laid out on a 1080x1920 screen; answers them. */
    private fun shownWhen(rv: View, done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        // Each round measures and lays out again, so rows bound since the last round have views
        // before the texts are read.
        waitUntil {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            shown = texts(rv)
            done(shown)
        }
        return shown
    }

    @Test
    fun pageModulesFromTheGatewayAreRenderedAsCardsThenShownFromCache() {
        val sources = mutableListOf<LegoDataSource>()
        // The wait ends once the second name's row is shown, so both rows have been bound.
        val shown = openPage(sources) { "cats: Tom" in it }
        // the known module is a card with a row per name; the unknown one has no card
        assertEquals(listOf("cats: Mimi", "cats: Tom"), shown.filter { it.startsWith("cats") })
        // The first open has no cache, so only one compose happens, from the network.
        assertEquals(listOf(LegoDataSource.NET_DATA_SOURCE), sources)

        // the page opened again shows the cached module first, before the gateway answers
        val again = mutableListOf<LegoDataSource>()
        // The wait ends after two composes; the next line checks that the cache came before the
        // network.
        openPage(again) { again.size >= 2 }
        assertEquals(listOf(LegoDataSource.CACHE_DATA_SOURCE, LegoDataSource.NET_DATA_SOURCE), again)
    }

    @Test
    fun aPageStartedWithCachedModulesTellsItsCardsTheyAreCached() {
        val sources = mutableListOf<LegoDataSource>()
        // A preset cached module with one name; the page should compose it first and the gateway's
        // data afterwards.
        val cached = mutableListOf(ModuleEntity("cats", moduleData = mapOf("names" to listOf("Mimi"))))
        openPage(sources, start = { it.start(cached, LegoDataSource.CACHE_DATA_SOURCE) }) { sources.size >= 2 }
        assertEquals(listOf(LegoDataSource.CACHE_DATA_SOURCE, LegoDataSource.NET_DATA_SOURCE), sources)
    }

    @Test
    fun aDynamicModuleIsDrawnAsTheMagicCardItsDataNames() {
        // Enables MagicCube for this test; the DSL module below is drawn through it.
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(app))
        val dsl = File.createTempFile("calendar", ".json").apply {
            // The DSL is written with #{ and then replaced, so Kotlin does not treat ${content} as
            // string interpolation; its single text node shows the module's content field.
            writeText("""{"layout":{"type":"layout","children":[{"type":"text","text":"#{content}"}]}}""".replace("#{", "\${"))
        }
        // Module type 2 points its dslUrl at the temp file, and content is the value the text node
        // binds.
        GatewayStub.store()["lego.page.DSL"] = listOf(mapOf("moduleKey" to "pet_home_calendar", "moduleType" to 2,
            "moduleData" to mapOf("dslUrl" to dsl.toURI().toString(), "content" to "还差1天就连续投喂 3 周啦！")))
        val shown = openPage(mutableListOf(), page = "DSL") { "还差1天就连续投喂 3 周啦！" in it }
        // Empty texts are filtered out, leaving only the bound text; the provider ignores this
        // key, so no NamesCard is involved.
        assertEquals(listOf("还差1天就连续投喂 3 周啦！"), shown.filter { it.isNotEmpty() })
    }

    @Test
    fun legoActivityOpensThePageItsLinkNames() {
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(app))
        val dsl = File.createTempFile("notice", ".json").apply {
            writeText("""{"layout":{"type":"layout","children":[{"type":"text","text":"#{content}"}]}}""".replace("#{", "\${"))
        }
        GatewayStub.store()["lego.page.NOTICE"] = listOf(mapOf("moduleKey" to "pet_notice", "moduleType" to 2,
            "moduleData" to mapOf("dslUrl" to dsl.toURI().toString(), "content" to "猫舍今天开放")))
        // The link's pageKey query parameter selects the stored NOTICE page.
        val intent = android.content.Intent(app, com.cytavel.library.lego.service.page.LegoActivity::class.java)
            .setData(android.net.Uri.parse("cynorex://cytavel.com/lego?pageKey=NOTICE"))
        val activity = Robolectric.buildActivity(com.cytavel.library.lego.service.page.LegoActivity::class.java, intent).setup().get()
        // The list comes from the activity's own layout, looked up by id, rather than being built
        // by openPage.
        val rv = activity.findViewById<LegoRecyclerView>(com.hello.pet.R.id.legoRecyclerView)
        shownWhen(rv) { "猫舍今天开放" in it }
        assertEquals(listOf("猫舍今天开放"), texts(rv).filter { it.isNotEmpty() })
    }

    @Test
    fun aPageTheGatewayRefusesTellsItsCallbackAndShowsNoCard() {
        val sources = mutableListOf<LegoDataSource>()
        val failures = mutableListOf<Int>()
        // With an empty page key, the test expects the stub to refuse the request with code 400
        // and nothing to compose.
        val shown = openPage(sources, page = "", failures = failures) { failures.isNotEmpty() }
        assertEquals(listOf(400), failures)
        assertEquals(emptyList<LegoDataSource>(), sources)
        assertEquals(emptyList<String>(), shown.filter { it.isNotEmpty() })
    }
}
