/*
 * Calls the group view models directly against the gateway started in setUp and polls their
 * LiveData, since results arrive after each call returns. Removal is tried twice on group 1001,
 * whose members are 0 and 7007. The call naming 7007 and listing 0 must fail with 403. The call
 * naming 0 and listing 7007 must drop 7007 from the IM group and from a fresh member query.
 */
package io.rong.pet.vm

import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import io.rong.imkit.conversationlist.viewmodel.ConversationRecommendedViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Groups through the chat view models and the gateway: recommendations, members, removal by the owner only. */
@RunWith(RobolectricTestRunner::class)
class GroupViewModelsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startGateway("", "", "d")
    }

    @Test
    fun recommendedGroupsComeFromTheGateway() {
        val vm = ConversationRecommendedViewModel(app)
        vm.getRecommendGroupInfo(10, "", "7007")
        waitUntil { vm.recommenedLiveData.value != null }
        assertTrue(vm.recommenedLiveData.value!!.list!!.any { it["groupId"] == "1001" })
    }

    @Test
    fun onlyTheOwnerRemovesMembers() {
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"7007"}""")
        val vm = GroupInfoDetailModel()
        vm.getGroupUserInfo("1001")
        waitUntil { vm.groupUserLiveData.value != null }
        assertEquals(listOf("0", "7007"), vm.groupUserLiveData.value!!.list!!.map { it.userId })

        vm.removeGroupUser("1001", "7007", listOf("0"))
        waitUntil { vm.errorCodeLiveData.value != null }
        assertEquals(403, vm.errorCodeLiveData.value!!.errorCode)

        vm.removeGroupUser("1001", "0", listOf("7007"))
        waitUntil { vm.removeUserLiveData.value != null }
        assertTrue("7007" !in io.rong.imlib.RongIMClient.groupMembers("1001")) // the group's messages no longer reach them
        // Clearing the LiveData first makes the next wait see the reloaded list, not the one it
        // already holds.
        vm.groupUserLiveData.value = null
        vm.getGroupUserInfo("1001")
        waitUntil { vm.groupUserLiveData.value != null }
        assertEquals(listOf("0"), vm.groupUserLiveData.value!!.list!!.map { it.userId })
    }
}
