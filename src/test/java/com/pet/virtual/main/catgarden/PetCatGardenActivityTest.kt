/*
 * Robolectric tests of PetCatGardenActivity and of its closeness-task adapter and cat bottom bar.
 * openGarden clears GatewayStub's store, starts the gateway, subscribes the given houses, runs the
 * before hook and routes to /pet/cat_garden. It then builds the activity step by step and polls,
 * tapping the guide view once if it appears, until as many cat names show as houses were given.
 * tick advances the main looper by 50 ms so delayed work runs, and laidOut gives a view a 1080 by
 * 4000 layout so its children get real heights. The adapter and bar tests build those classes
 * directly in a plain activity.
 */
package com.pet.virtual.main.catgarden

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.textViews
import com.hello.pet.testing.waitUntil
import com.pet.virtual.main.adapter.PetGardenCloseNessAdapter
import com.pet.virtual.main.adapter.PetGardenCloseNessViewHolder
import com.pet.virtual.main.catgarden.widget.PetCatBottomBar
import com.pet.virtual.main.catgarden.widget.PetGardenContentView
import com.pet.virtual.main.model.entity.IntimacyTask
import com.pet.virtual.main.model.entity.PetSubscribeCatItem
import com.pet.virtual.main.service.UserCenterInit
import com.pet.virtual.main.widget.PetVirtualCatGardenGuideView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The cat garden (route /pet/cat_garden) shows one cat per subscribed cat house once its guide is tapped; a double tap
 * pets a cat, a tap opens its card with its closeness tasks, pushed bubbles show over it, its introduction opens and closes.
 */
@RunWith(RobolectricTestRunner::class)
class PetCatGardenActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Collects only the TextViews with the cat-name id, walking the tree depth first; null or
     * other views give nothing.
     */
    private fun names(group: View?): List<String> = when (group) {
        is TextView -> if (group.id == R.id.pet_cat_garden_catname) listOf(group.text.toString()) else emptyList()
        is ViewGroup -> (0 until group.childCount).flatMap { names(group.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Moves the main looper's clock forward 50 ms, so delayed posts such as animations and the
     * page's timed reloads progress within a poll.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun laidOut(v: View): View = v.apply {
        // A tall 4000 px height so content below the first screen is laid out with a real height
        // too.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * One widget per cat shown; the !! relies on the content view having built its widgets.
     */
    private fun cats(garden: PetCatGardenActivity) = garden.findViewById<PetGardenContentView>(R.id.pet_cat_garden_content).widgetList!!

    private fun openGarden(vararg houses: String, before: () -> Unit = {}): PetCatGardenActivity {
        LocationManager.getInstance()
        GatewayStub.store().clear() // subscribing toggles: each test starts with none
        startGateway(token = "garden-user", userId = "")
        UserCenterInit.init(app)
        for (house in houses) {
            // Each answer subscribes one house; as the clear above ensures, none starts
            // subscribed.
            GatewayStub.answer("{\"action\":\"pet.user.app.home.subscribeCatHouse\",\"cathouseid\":\"$house\"}")
        }
        // Runs after the subscriptions but before the activity exists, so what it stores is there
        // at the garden's first load.
        before()

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/cat_garden").start()
        // laid out first, so its loading animation is set up before onStart's query for the cats can answer
        val garden = Robolectric.buildActivity(PetCatGardenActivity::class.java, shadowOf(home).nextStartedActivity)
            .create().visible().start().postCreate(null).resume().get()

        val content = garden.findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)
        var guideTapped = false
        waitUntil("the cats", 30_000) {
            // The guide is tapped at most once; with no houses the condition already holds at 0
            // names and the wait ends at once.
            if (!guideTapped) {
                val group = garden.findViewById<ViewGroup>(R.id.pet_cat_garden_group)
                (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { it is PetVirtualCatGardenGuideView }
                    ?.let { it.performClick(); guideTapped = true }
            }
            names(content).size >= houses.size
        }
        return garden
    }

    @Test
    fun gardenShowsTheSubscribedCats() {
        val garden = openGarden("11", "12")
        // Sorted, because only the set of cats is checked, not their order on screen.
        assertEquals(listOf("猫屋11的猫", "猫屋12的猫"), names(garden.findViewById(R.id.pet_cat_garden_content)).sorted())
        laidOut(garden.window.decorView)
        // the back, new-friends and introduction buttons show their words; each cat shows a figure to pet
        for ((id, word) in mapOf(R.id.pet_cat_garden_back to "返回", R.id.pet_cat_garden_all_cat to "结交新朋友", R.id.pet_cat_garden_init_desc to "亲密度说明")) {
            val button = garden.findViewById<View>(id)
            // The word is also the failure message; each button must be shown, have a height and
            // contain its word.
            assertTrue(word, button.isShown && button.height > 0 && word in texts(button))
        }
        // Every cat's figure must be on screen with a height and a background image.
        assertTrue(cats(garden).all { it.findViewById<View>(R.id.pet_cat_anim_show).run { isShown && height > 0 && background != null } })
    }

    @Test
    fun doubleTapPetsTheCatAndItsIntimacyCountsUp() {
        val garden = openGarden("11") {
            repeat(9) { GatewayStub.answer("""{"action":"pet.user.facade.cat.pettingCat","catArchiveId":"cat11"}""") } // petted to 90 before
        }
        val cat = cats(garden).single()
        val score = cat.findViewById<TextView>(R.id.pet_cat_garden_cat_initvalue)
        // Nine pettings before the garden opens gave 90, i.e. 10 per petting.
        assertEquals("90", score.text.toString().trim())
        val face = cat.findViewById<View>(R.id.pet_cat_anim_show)
        face.performClick()
        // Two clicks right after each other make the double tap; one more petting takes the score
        // to 90 + 10 = 100.
        face.performClick()
        waitUntil("the raised score") { tick(); score.text.toString().trim() == "100" }
        // the cat's closeness dialog heads with it and its new level, as its card names that level
        val header = closenessDialog(garden).apply { laidOut(this) }
        fun text(id: Int) = header.findViewById<TextView>(id)?.text?.toString()
        // The header is laid out again in every poll, since its texts arrive after the dialog
        // opened.
        waitUntil("the closeness header") { tick(); laidOut(header); text(R.id.loveValueTxt) == "100" && text(R.id.levelNameTxt) == "Lv.2" }
        // The card of the same cat must show the new level Lv.2 too.
        assertEquals("Lv.2", garden.supportFragmentManager.findFragmentByTag("cat-gallery")!!.view!!.findViewById<TextView>(R.id.pet_cat_gallery_medal_name).text.toString())
    }

    /** A tap on the garden's one cat (of house 11) opens its card; its tasks button, the closeness dialog's list. */
    private fun closenessDialog(garden: PetCatGardenActivity): RecyclerView {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past a double tap
        cats(garden).single().findViewById<View>(R.id.pet_cat_anim_show).performClick()
        // Lays out the card fragment's view each time it is read, so the heights checked below are
        // real.
        fun card() = garden.supportFragmentManager.findFragmentByTag("cat-gallery")?.view?.let { laidOut(it) }
        waitUntil("the cat's card") { tick(); card()?.let { "猫屋11的猫" in texts(it) } == true }

        val tasksButton = card()!!.findViewById<View>(R.id.pet_cat_gallery_bottombar_item1)
        assertTrue(tasksButton.height > 0 && "亲密任务" in texts(tasksButton))
        tasksButton.performClick()
        // Only a dialog that is still showing counts.
        fun list() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<RecyclerView>(R.id.recycler_view)
        // Item 0 is the header, so more than one item means at least one task is listed.
        waitUntil("the closeness dialog") { tick(); list()?.adapter?.itemCount ?: 0 > 1 }
        return list()!!
    }

    @Test
    fun aTappedCatsCardOffersClosenessTasksThatLeadBackToTheGarden() {
        val garden = openGarden("11")
        val list = closenessDialog(garden)
        // Laid out, scrolled to the first task under the header, then laid out again so that row
        // is bound.
        fun tasks() = list.apply { laidOut(this); scrollToPosition(1); laidOut(this) } // the task under the header
        waitUntil("the closeness tasks") { tick(); "撸猫" in texts(tasks()) }
        textViews(tasks()).first { it.text.toString() == "去完成" }.performClick()
        // The task's button must close the cat's card and leave the garden showing.
        waitUntil("the garden again") { tick(); !garden.hasGalleryFragmentShow() }
    }

    @Test
    fun aTaskRowReusedForAnotherTaskShowsThatTasksButton() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An open task (status "0", with a link) and a finished one (status "1"); the empty first
        // task is the header's place.
        val open = IntimacyTask().apply { taskName = "撸猫"; taskStatus = "0"; linkUrl = "/pet/cat_garden" }
        val done = IntimacyTask().apply { taskName = "喂猫"; taskStatus = "1" }
        val adapter = PetGardenCloseNessAdapter(context, arrayListOf(IntimacyTask(), open, done), null, null, null)
        val row = adapter.onCreateViewHolder(FrameLayout(context), 1)
        adapter.onBindViewHolder(row, 1)
        // Rebinding the same holder for the finished task must clear the button's text and its
        // click listener.
        adapter.onBindViewHolder(row, 2) // scrolled: the row shows the finished task now
        assertEquals("", row.btnTv!!.text.toString())
        assertFalse(row.btnTv!!.hasOnClickListeners())
        adapter.onBindViewHolder(row, 1) // and the open one again
        // Bound once more to the open task, the button must show no background, whatever the
        // finished task set on it.
        assertNull(row.btnTv!!.background)
    }

    @Test
    fun aHeaderSetOnTheShownTaskListKeepsEachTaskInItsRow() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tasks = arrayListOf(IntimacyTask(), IntimacyTask().apply { taskName = "撸猫" }, IntimacyTask().apply { taskName = "喂猫" })
        val adapter = PetGardenCloseNessAdapter(context, tasks, null, null, null)
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        laidOut(list)
        // The header is set after the list has already been laid out once with its items.
        adapter.setHeaderView(View(context))
        laidOut(list)
        // Positions 1 and 2 must still show their own tasks in order after the header was added.
        assertEquals(listOf("撸猫", "喂猫"), (1..2).map { (list.findViewHolderForAdapterPosition(it) as PetGardenCloseNessViewHolder).titleTv!!.text.toString() })
    }

    @Test
    fun aCatsBarFollowsItsCatWhileTheScoreStaysTheSame() {
        val bar = PetCatBottomBar(Robolectric.buildActivity(Activity::class.java).setup().get())
        val newTag = bar.findViewById<View>(R.id.pet_cat_garden_new_tag)
        bar.updateInitValue(PetSubscribeCatItem(), 0, 0, 0) // a cat of no score yet, not new
        // A cat with score 0 that is not new shows "0" and no new tag.
        assertEquals(listOf("0", View.GONE), listOf(bar.findViewById<TextView>(R.id.pet_cat_garden_cat_initvalue).text.toString().trim(), newTag.visibility))
        // The score passed is the same 0, so only newCatStatus changes; the tag must follow it
        // anyway.
        bar.updateInitValue(PetSubscribeCatItem().apply { newCatStatus = 1 }, 0, 0, 0) // the same score, the cat now new
        assertEquals(View.VISIBLE, newTag.visibility)
    }

    @Test
    fun aPushedBubbleShowsOverItsCat() {
        val garden = openGarden("11")
        // The chat manager is initialised before the broadcast is sent, so it is listening when
        // the broadcast arrives.
        CatHouseChatManager.instance.init(app)
        // The intent's action and extras are those the chat manager reads; the body is a text
        // bubble for cat11, the cat of house 11.
        app.sendBroadcast(Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", "6502")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody",
                """{"sockettype":"catTextBubbleMessage","catArchiveId":"cat11","catText":"今天也想你","buttonText":"去看看"}"""))
        val content = garden.findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)
        // The bubble shows in the content's top bar with the pushed text.
        waitUntil("the bubble") { tick(); content.topBarView?.visibility == View.VISIBLE && "今天也想你" in texts(content.topBarView!!) }
    }

    @Test
    fun theIntroductionOpensFromTheGardenAndClosesOnATap() {
        // No houses are needed here, so the garden opens without waiting for cats.
        val garden = openGarden()
        garden.findViewById<View>(R.id.pet_cat_garden_init_desc).performClick()
        // The introduction is built from the intent the garden started.
        val intro = Robolectric.buildActivity(PetInitDescActivity::class.java, shadowOf(garden).nextStartedActivity).setup().get()
        laidOut(intro.window.decorView)
        // The web view must have a height, and the close area must show "关闭".
        assertTrue(intro.findViewById<View>(R.id.pet_init_desc_webview).height > 0 && "关闭" in texts(intro.findViewById(R.id.pet_init_desc_dialog_close)))
        intro.findViewById<View>(R.id.pet_init_desc_dialog_content).performClick()
        // A tap on the content area alone finishes the introduction.
        assertTrue(intro.isFinishing)
    }
}
