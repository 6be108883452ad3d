/*
 * Builds positioned cat views for the garden. The cat list, location config and context are set
 * through the config methods, and the size comes from widthAndHeight. builder then picks the
 * position set for the cat count and turns each cat's relative coordinates into FrameLayout
 * margins centred on that point.
 */
package com.pet.virtual.main.catgarden

import android.content.Context
import android.widget.FrameLayout

import com.pet.virtual.main.catgarden.model.CatAllConfig
import com.pet.virtual.main.catgarden.model.CatPosition
import com.pet.virtual.main.catgarden.model.CatStatusConfig
import com.pet.virtual.main.catgarden.widget.PetGardenCatView
import com.pet.virtual.main.model.entity.PetSubscribeCatItem

import java.util.HashMap

class PetCatWidgetBuilder {

    /**
     * Filled on the first builder call and then reused, so later changes to the location config's
     * catStatus list are not seen unless this is reset to null.
     */
    var statusMap: HashMap<Int, CatStatusConfig>? = null
    private var catList: List<PetSubscribeCatItem>? = null
    private var catLocationData: CatAllConfig? = null
    private var context: Context? = null
    private var width = 0
    private var height = 0

    fun configCatList(catList: List<PetSubscribeCatItem>?) {
        this.catList = catList
    }

    fun configCatLocationData(catLocationData: CatAllConfig?) {
        this.catLocationData = catLocationData
    }

    fun configContext(context: Context?) {
        this.context = context
    }

    fun widthAndHeight(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun builder(): MutableList<PetGardenCatView>? {
        // Width and height start at 0, so skipping widthAndHeight puts every centre at the origin.
        if (catList == null || catLocationData == null || context == null) {
            return null
        }

        // apply on an Int runs the block only for its side effect, and it still yields the list
        // size.
        val size: Int = catList!!.size.apply {
            if (statusMap == null) {
                statusMap = HashMap()
                for (config in catLocationData!!.catStatus) {
                    statusMap?.let {
                        it[config.status] = config
                    }
                }
            }
        }

        // Positions are keyed by the cat count as text, so three cats read the "3" entry.
        var catPositions: List<CatPosition>? = catLocationData!!.catPosition[size.toString()]

        // Relative x is scaled by twice the width and relative y by the height.
        val garmentHeight = width * 2
        val garmentWidth = height

        var widgetList: MutableList<PetGardenCatView> = mutableListOf()

        catList?.withIndex()?.forEach {
            val catView = PetGardenCatView(context!!)
            val statusConfig = statusMap!![it.value.catStatus]

            // Cats whose status has no config are skipped, so the returned list can be shorter
            // than catList.
            statusConfig?.let { config ->
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Example: with width 400, height 600, relative position (0.25, 0.5) and a 100 by
                // 80 status view, the centre is (200, 300), giving leftMargin 150 and topMargin
                // 260.
                val adaptPosition: CatPosition = catPositions?.get(it.index)!!
                val catViewCenterPosition = CatPosition().apply {
                    x = garmentHeight * adaptPosition.x
                    y = garmentWidth * adaptPosition.y
                }
                layoutParams.topMargin = (catViewCenterPosition.y - (statusConfig.height / 2)).toInt()
                layoutParams.leftMargin = (catViewCenterPosition.x - (statusConfig.width / 2)).toInt()
                catView.layoutParams = layoutParams

                catView.centerPosition = catViewCenterPosition
                catView.initBy(config, it.value)

                //控制top bar位置
                val topBarPosition = CatPosition().apply {
                    x = (layoutParams.leftMargin + (statusConfig.width / 2)).toFloat()
                    y = (layoutParams.topMargin + (statusConfig.topBarMarginTop)).toFloat()
                }
                catView.updateTopBarPosition(topBarPosition)
                widgetList.add(catView)
            }
        }

        return widgetList
    }
}
