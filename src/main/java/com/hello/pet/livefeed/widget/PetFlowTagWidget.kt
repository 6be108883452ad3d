/*
 * Inflates the tag strip into this layout and sets up a horizontal list with 2dp spacing between
 * items. Clicks from the adapter are relayed to callBack. Each public method forwards to the
 * single adapter, so the selection rules live in the adapter. On the first global layout, the
 * list's width is shrunk to the natural width of the item at position 0, and the listener then
 * removes itself.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.livefeed.utils.PetTagUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 * Wraps a horizontal RecyclerView of tags driven by PetFlowTagAdapter. The adapter is filled from
 * PetTagUtils.getCachedTags during construction.
 */
class PetFlowTagWidget : LinearLayout {

    private var recyclerView: RecyclerView? = null
    private var petFlowTagAdapter: PetFlowTagAdapter? = null
    private var lineView: View? = null

    /**
     * The relay reads this at click time, so it can be assigned after construction.
     */
    var callBack: ((InfoFlowTag) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        initData()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initData()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initData()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initData()
    }


    /**
     * Called by every constructor, so it runs before any caller can set callBack or show data.
     */
    private fun initData() {

        // Inflated with attachToRoot false and then added explicitly, so the lookups below run on
        // the inflated root.
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.pet_tag_widget_layout, this, false)
        recyclerView = view.findViewById(R.id.sl_tag_group)
        lineView = view.findViewById(R.id.view_tag_line)
        addView(view)

        petFlowTagAdapter = PetFlowTagAdapter(getContext())

        val linearLayoutManage = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return true
            }
        }

        recyclerView?.layoutManager = linearLayoutManage
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                context,
                0f,
                DpUtils.dip2px(2f)
            )
        )
        recyclerView?.adapter = petFlowTagAdapter

        // Reads callBack when invoked rather than when this lambda is created, so a listener
        // assigned later still gets clicks.
        petFlowTagAdapter?.callback = { data ->
            callBack?.invoke(data)
        }
        petFlowTagAdapter?.callbackMarginLeft = {}

        petFlowTagAdapter?.notifyDataSetChanged()

        // Goes through the adapter's setData, so the default "home_rec_list" selection applies to
        // the cached tags too.
        petFlowTagAdapter?.setData(PetTagUtils.getCachedTags(getContext()))

        // Only logs the measured width after 300 ms; nothing depends on it.
        recyclerView?.postDelayed({
            val width = recyclerView?.measuredWidth
            Logger.debugWithTag("细分tag", "列表的宽度--$width")
        }, 300)

        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Position 0 may not be laid out yet. In that case the width stays unchanged, but
                // the listener is still removed, so there is no second attempt.
                val firstView =
                    (recyclerView?.layoutManager as LinearLayoutManager?)?.findViewByPosition(0)

                val params: ViewGroup.LayoutParams? = recyclerView?.layoutParams
                if (firstView != null) {
                    if (params != null) {
                        // The list becomes as wide as the first item alone. For example, a first
                        // chip measuring 120px gives a 120px list, and later chips are reached by
                        // scrolling.
                        params.width = fetchViewWidth(firstView)
                    }

                    recyclerView?.layoutParams = params
                }

                recyclerView?.let {
                    it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * 设置是否显示线的view
     */
    fun showLineView(show: Boolean) {
        if (show) {
            lineView?.show()
        } else {
            lineView?.hide()
        }
    }

    /**
     * Rebinds all rows whenever the visibility changes.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        petFlowTagAdapter?.notifyDataSetChanged()
    }

    /**
     * Measures with UNSPECIFIED width and height, so the result is the view's own preferred width,
     * free of parent limits. The call also overwrites the view's last measurement.
     */
    private fun fetchViewWidth(view: View): Int {
        val viewWidthSpec: Int =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val viewHeightSpec: Int =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // 调用原子视图的measure更新测量
        view.measure(viewWidthSpec, viewHeightSpec)
        return view.measuredWidth
    }


    /**
     * Checks the adapter's list size, so it reports true after clearData or after setData with
     * null or an empty list.
     */
    fun isEmptyTag(): Boolean {
        return petFlowTagAdapter?.fetchDataSize() == 0
    }

    /**
     * 更新tag
     */
    fun setData(list: List<InfoFlowTag>?) {
        // The adapter applies the default selection when the new list has no selected tag.
        petFlowTagAdapter?.setData(list)
    }


    fun clearData() {
        petFlowTagAdapter?.clearData()
    }

    /**
     * 选择附近的tag
     */
    fun selectNearTag() {
        // Changes only the highlight and does not notify callBack.
        petFlowTagAdapter?.selectNearTag()
    }

    /**
     * 点击推荐的tag
     */
    fun clickRecommendTag() {
        // Behaves like a user tap, so callBack fires with the matched tag.
        petFlowTagAdapter?.clickRecommendTag()

    }

}
