package com.pet.circle.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hello.pet.R
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.adapter.PetCircleAdapter
import com.pet.circle.main.entity.Mode
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.vm.getModeLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Host of the "petCircle" bottom tab: one PetCircleFragment per feed mode (recommend, latest,
 * follow) in a pager under a tab strip. The modes come from pet.ugc.app.feed.getMode (mode: the
 * feed's mode type, type: its circle type).
 */
class PetCircleTabFragment : Fragment() {

    private val modes = mutableListOf<Mode>()
    private val pages = mutableMapOf<Int, PetCircleFragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pet_circle_tab_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userId = PetCircleUtils.userId(view.context).orEmpty()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                getModeLoader(userId) { showModes(it?.modeList) }
            } catch (e: Exception) {
                launch(Dispatchers.Main) { showModes(null) }
            }
        }
    }

    private fun showModes(list: List<Mode>?) {
        val root = view ?: return
        modes.clear()
        modes.addAll(list?.filter { !it.mode.isNullOrEmpty() && it.type?.toIntOrNull() != null }?.takeIf { it.isNotEmpty() } ?: DEFAULT_MODES)
        val pager = root.findViewById<ViewPager2>(R.id.circle_view_pager)
        pager.offscreenPageLimit = modes.size
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = modes.size
            override fun createFragment(position: Int) = PetCircleFragment().apply {
                setCricleType(modes[position].type?.toIntOrNull() ?: PetCircleAdapter.CIRCLE_TYPE_ALL)
                setCircleMode(modes[position].mode.orEmpty())
                pages[position] = this
            }
        }
        // The follow feed skips its first automatic load: it loads when its tab is shown.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pages[position]?.takeIf { it.circleType == PetCircleAdapter.CIRCLE_TYPE_FOLLOW }?.refreshFollowData()
            }
        })
        TabLayoutMediator(root.findViewById<TabLayout>(R.id.circle_tab_layout), pager) { tab, position ->
            tab.text = modes[position].modeName
        }.attach()
    }

    /** Double tap on the bottom tab: back to the top of the shown feed, or refresh it. */
    fun toToprefreshData() {
        val position = view?.findViewById<ViewPager2>(R.id.circle_view_pager)?.currentItem ?: return
        pages[position]?.toToprefreshData()
    }

    companion object {
        /** mode: the feed's mode type; type: its circle type (feed page kind). */
        val DEFAULT_MODES = listOf(
            Mode("${PetCircleAdapter.CIRCLE_MODE_TYPE_ALL}", "推荐", "${PetCircleAdapter.CIRCLE_TYPE_ALL}"),
            Mode("${PetCircleAdapter.CIRCLE_MODE_TYPE_ALL}", "最新", "${PetCircleAdapter.CIRCLE_TYPE_NEW}"),
            Mode("${PetCircleAdapter.CIRCLE_MODE_TYPE_FOLLOW}", "关注", "${PetCircleAdapter.CIRCLE_TYPE_FOLLOW}")
        )
    }
}
