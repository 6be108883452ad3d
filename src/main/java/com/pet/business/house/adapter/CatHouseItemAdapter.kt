/*
 * Binds each CatHouseItem to a list row: name, address, a subscribe badge, and a secondary text
 * that shows either the distance or the creation date. Row taps go through NoDoubleClickListener
 * and are passed to the listener given to setNoDoubleClick. setLocationPermission sets whether
 * distance may be shown, and it affects only rows bound after the call.
 */
package com.pet.business.house.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.ui.util.NoDoubleClickListener
import com.pet.business.house.model.entity.CatHouseItem

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 猫屋列表适配器
 */
class CatHouseItemAdapter(layoutResId: Int, data: MutableList<CatHouseItem>?) : BaseQuickAdapter<CatHouseItem, BaseViewHolder>(layoutResId, data) {

    private var noDoubleClickListener: NoDoubleClickListen? = null

    /**
     * 定位权限
     */
    private var locationPermission: Boolean = true

    fun setNoDoubleClick(noDoubleClickListener: NoDoubleClickListen?) {
        this.noDoubleClickListener = noDoubleClickListener
    }

    override fun convert(helper: BaseViewHolder, item: CatHouseItem) {
        helper.setText(R.id.tv_cat_house_name, item.name)    //名字
        // Distance is shown only when it is non-null and location permission is on; otherwise the
        // slot falls back to createTime, read as epoch milliseconds.
        if (item.distance != null && locationPermission) {
            helper.setText(R.id.tv_cat_house_distance, item.distance)
        } else {
            // With no createTime the distance view is left empty for this row.
            helper.setText(R.id.tv_cat_house_distance, "")
            item.createTime?.let {
                val date = Date()
                date.time = it.toLong()
                // The date is formatted as yyyy-MM-dd and the dashes are then replaced with dots,
                // so the row shows yyyy.MM.dd.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                helper.setText(R.id.tv_cat_house_distance, simpleDateFormat.format(date).replace("-", "."))
            }
        }//距离
        helper.setText(R.id.tv_cat_house_address, item.address)  //地址
        helper.getView<TextView>(R.id.tv_cat_house_subcribe).visibility = if (item.subscribeFlag) View.VISIBLE else View.GONE   //订阅标识

        //item布局
        helper.getView<View>(R.id.ll_cat_house_item)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    // With no listener set, taps on the row do nothing.
                    if (noDoubleClickListener != null) {
                        noDoubleClickListener?.onClick(item)
                    }
                }
            })
    }

    fun setLocationPermission(permission: Boolean) {
        locationPermission = permission
    }

    /**
     * 非快速点击 接口
     */
    interface NoDoubleClickListen {
        /**
         * Receives the item of the row that was tapped.
         */
        fun onClick(catHouseInfo: CatHouseItem)
    }

}
