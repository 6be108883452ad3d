/*
 * Shows a list of medals as a three-column vertical grid. initView finds the recycler view,
 * attaches a grid layout manager, and then wraps the constructor's medal data, page source, host
 * type and bottom dialog in a PetMedalGridAdapter that it attaches to the view.
 */
package com.pet.virtual.main.medal

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.model.entity.Medal
import com.pet.virtual.main.model.entity.PetMedalListEntity

class PetMedalFragment(
    val data:MutableList<Medal>? = null,
    var mHostType: Int? = 0,
    val pageSource: String = "",
    var mDialog: BottomDialog? = null
) : BaseFragment() {
    var entity: PetMedalListEntity? = null
    /**
     * Stays null until initView succeeds in building the adapter.
     */
    var gridAdapter: PetMedalGridAdapter? = null

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Any failure during setup is swallowed and leaves the grid without an adapter, for
        // example requireActivity throwing when the fragment is not attached.
        try {
            val recyclerView = rootView?.findViewById<RecyclerView>(R.id.medalRecyclerView)
            // 创建 GridLayoutManager，3列布局
            val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            recyclerView?.setLayoutManager(layoutManager)

            gridAdapter = PetMedalGridAdapter(
                requireActivity(),
                data,
                pageSource,
                mHostType,
                mDialog
            )
            recyclerView?.setAdapter(gridAdapter)

        } catch (e: Exception) {
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_medal_fragment_layout
    }
}
