/*
 * Tests the user's own live, started from a cat house. openPage routes "/pet/startLive" from a
 * bare host activity, checks the intent it starts, then builds the open-live page from that
 * intent. startMyLive taps start and waits for the user-live block. The tests then check the
 * stream link and network state, ending the live into its summary, a cropped cover uploaded
 * through the stub, the welcome text saved in the stub store, and the beauty choice kept between
 * the open page and the live room.
 */
package com.hello.pet.livefeed

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.activity.PetOpenLiveActivity
import com.hello.pet.livefeed.activity.PetUserLiveCloseActivity
import com.hello.pet.livefeed.dialog.PetCloseUserLiveDialog
import com.hello.pet.livefeed.dialog.PetLiveBeautyFragment
import com.hello.pet.livefeed.dialog.PetOpenLiveWelcomeEditFragment
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.fragment.block.live.utils.PictureUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.hello.pet.testing.waitFor

/** My own live from a cat house: the open-live page, my live room pushing its stream, ending it. */
@RunWith(RobolectricTestRunner::class)
class PetOpenLiveTest {

    /**
     * Returns the first fragment of the type, checking each before its children and descending
     * only into added ones; null when none is found.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** Opens /pet/startLive for a cat house: the page and its open-live block. */
    private fun openPage(): Pair<PetOpenLiveActivity, PetOpenLiveBlockFragment> {
        // Privacy, database, stub and permissions are all set up before any activity is built.
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        // Camera and microphone are granted up front, so starting the live needs no permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // A plain activity serves only as the context the route is started from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/startLive")
            .putExtra("cathouseId", "house-5").putExtra("cathouseName", "五号猫屋").start()
        // The route's result is taken from the host's queue of started activities and must target
        // the open-live page.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetOpenLiveActivity::class.java.name, started.component?.className)

        // Built from the routed intent, so the page sees the cathouseId and cathouseName extras.
        val page = Robolectric.buildActivity(PetOpenLiveActivity::class.java, started).setup().get()
        // The open-live block must already exist once setup() returns; the !! throws otherwise.
        val open = find(page.supportFragmentManager, PetOpenLiveBlockFragment::class.java)!!
        assertEquals("五号猫屋", open.requireView().findViewById<TextView>(R.id.tv_open_live_cat_house_name).text.toString())
        return page to open
    }

    /** Taps start on the open-live page: my live room once shown. */
    private fun startMyLive(page: PetOpenLiveActivity, open: PetOpenLiveBlockFragment): PetUserLiveBlockFragment {
        // One tap on start is enough; the user-live block then appears in the same page's
        // fragments.
        open.requireView().findViewById<View>(R.id.ll_open_live_start).performClick()
        var live: PetUserLiveBlockFragment? = null
        waitFor("my live room shown", 200) {
            live = find(page.supportFragmentManager, PetUserLiveBlockFragment::class.java)
            live?.view != null
        }
        return live!!
    }

    /**
     * Overload for tests that need nothing on the open page before starting.
     */
    private fun startMyLive(): Pair<PetOpenLiveActivity, PetUserLiveBlockFragment> {
        val (page, open) = openPage()
        return page to startMyLive(page, open)
    }

    @Test
    fun startLiveLinkOpensThePageAndStartingShowsMyLiveRoom() {
        val (page, live) = startMyLive()
        val room = live.fetchCurrentBlockData()!!
        assertEquals("house-5", room.catHouseId)
        // The stream link must end with a slash and the id of the user live the stub created.
        assertTrue(live.mStreamLink!!.endsWith("/" + room.userLiveData!!.id))
        // the pusher connects: the room shows a good network, and the open page goes after its countdown
        val network = live.requireView().findViewById<TextView>(R.id.tv_user_live_online_info_network)
        waitFor("pushing", 200) { network.text.toString() == "网络良好" }
        // The open page's container goes GONE only after the countdown, so this waits longer than
        // the network check.
        waitFor("open page hidden", 200) { page.findViewById<View>(R.id.fl_open_fragment).visibility == View.GONE }
        // its end button shows its word
        val end = live.requireView().findViewById<ViewGroup>(R.id.ll_user_live_close)
        // The end button must be shown and hold exactly one text.
        assertTrue(end.isShown && com.hello.pet.testing.texts(end) == listOf("关闭"))
    }

    @Test
    fun endingMyLiveOpensItsSummary() {
        val (page, live) = startMyLive()
        val liveId = live.fetchCurrentBlockData()!!.userLiveData!!.id
        // The back press does not end the live directly; it opens the close dialog.
        page.onBackPressed()
        var dialog: PetCloseUserLiveDialog? = null
        waitFor("the close dialog shown", 200) {
            // The close dialog is a child of the live block's fragment manager, not of the page's.
            dialog = find(live.childFragmentManager, PetCloseUserLiveDialog::class.java)
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming finishes the page, and the summary activity is the one started afterwards.
        waitFor("my live closed", 200) { page.isFinishing }
        val summary = shadowOf(page).nextStartedActivity
        assertEquals(PetUserLiveCloseActivity::class.java.name, summary.component?.className)
        // The summary carries the closed live as a parcelable "data" extra, whose id must match
        // the live's.
        assertEquals(liveId, summary.getParcelableExtra<PetUserLiveCloseResponse>("data")!!.id)
    }

    @Test
    fun aCroppedCoverIsUploadedAndMyLiveRoomCarriesIt() {
        val (page, open) = openPage()
        val crop = File(page.cacheDir, "cover.png")
        // 64 bytes, 0 to 63: just enough for the file to exist with content to upload.
        crop.writeBytes(ByteArray(64) { it.toByte() })
        // The crop path must be set before the result arrives, since the fragment reads it from
        // there.
        PictureUtils.setCropPath(crop.path)
        // the crop page's result, as the activity hands it on
        open.onFragmentActivityResult(6709, Activity.RESULT_OK, null)
        // Taken right after the result, so the latest dialog is the one shown for the upload.
        val loading = ShadowDialog.getLatestDialog()
        waitFor("the cover uploaded", 200) { !loading.isShowing }
        val cover = PictureUtils.getCropPath()
        // After the upload the stored path is replaced by the uploaded cover's http URL.
        assertTrue(cover!!.startsWith("http"))
        val live = startMyLive(page, open)
        // The room started afterwards carries that same URL as its cover.
        assertEquals(cover, live.fetchCurrentBlockData()!!.userLiveData!!.roomCover)
    }

    @Test
    fun aWelcomeTextSetBeforeStartingIsSavedWithMyLive() {
        val (page, open) = openPage()
        // Tapping the welcome text opens its editor as a fragment of the page.
        open.requireView().findViewById<View>(R.id.tv_open_live_welcome_txt).performClick()
        var editor: PetOpenLiveWelcomeEditFragment? = null
        waitFor("the welcome editor", 200) {
            editor = find(page.supportFragmentManager, PetOpenLiveWelcomeEditFragment::class.java)
            editor?.view != null
        }
        editor!!.requireView().findViewById<EditText>(R.id.et_open_live_welcome).setText("欢迎来看猫")
        // Confirming saves the text before the live is started.
        editor!!.requireView().findViewById<View>(R.id.tv_open_live_confirm).performClick()
        val id = startMyLive(page, open).fetchCurrentBlockData()!!.userLiveData!!.id
        // The stub keeps each user live under "livefeed.userLive." plus its id; the welcome text
        // is its "introduce" entry.
        assertEquals("欢迎来看猫", (GatewayStub.store()["livefeed.userLive.$id"] as Map<*, *>)["introduce"])
    }

    /** The beauty panel once shown in [page]. */
    private fun beautyPanel(page: PetOpenLiveActivity): PetLiveBeautyFragment {
        var panel: PetLiveBeautyFragment? = null
        waitFor("the beauty panel", 200) {
            panel = find(page.supportFragmentManager, PetLiveBeautyFragment::class.java)
            panel?.view != null
        }
        return panel!!
    }

    @Test
    fun beautyChosenBeforeStartingIsKeptForMyLiveRoom() {
        val (page, open) = openPage()
        // Tapping the beauty entry opens the panel fragment in the page.
        open.requireView().findViewById<View>(R.id.rv_open_live_beauty).performClick()
        val panel = beautyPanel(page)
        val nature = panel.requireView().findViewById<ViewGroup>(R.id.rv_skin_parent_nature)
        // The natural style option must be shown and labelled with exactly "自然".
        assertTrue(nature.isShown && com.hello.pet.testing.texts(nature) == listOf("自然"))
        nature.performClick()
        // Sets the level directly on the seek bar to 7.
        panel.requireView().findViewById<SeekBar>(R.id.sb_beauty_level).progress = 7
        panel.dismiss()
        // Idling the main looper lets the dismissal and anything it posts finish before the live
        // is started.
        shadowOf(Looper.getMainLooper()).idle()
        // my live room's beauty button opens the panel with the style and level kept
        val live = startMyLive(page, open)
        live.requireView().findViewById<View>(R.id.ll_user_live_beauty).performClick()
        // The panel is found again through the same page, now opened from the live room.
        val again = beautyPanel(page).requireView()
        // The natural style's highlight is visible and the level text reads 7: both kept from
        // before the start.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.iv_skin_nature_light).visibility)
        assertEquals("7", again.findViewById<TextView>(R.id.tv_beauty_progress).text.toString())
    }
}
