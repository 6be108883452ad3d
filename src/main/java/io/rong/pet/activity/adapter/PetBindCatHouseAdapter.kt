/*
 * Lists cat houses for single selection and reports whether any house is selected.
 * onBindViewHolder draws each row from its bindStatus. A row click rewrites bindStatus across the
 * shared list, redraws every row, then calls the callback with true or false. setData refills the
 * list given to the constructor in place, so getData returns the same list that clicks change.
 */
package io.rong.pet.activity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.pet.glide.Glide

import io.rong.pet.activity.GroupBindHouseListActivity
import io.rong.pet.net.entity.response.CatHouseInfo

class PetBindCatHouseAdapter(
    val context: GroupBindHouseListActivity,
    private val dataList: MutableList<CatHouseInfo>
): RecyclerView.Adapter<PetBindHouseHolder>() {

    /**
     * Must be set through setOnBindVisibleChangeListen before any row is clicked, because reading
     * an unset lateinit property throws.
     */
    private lateinit var callback:(isShow:Boolean)->Unit

    fun getData(): MutableList<CatHouseInfo> {
        return dataList
    }

    /**
     * Clears and refills the same list instead of replacing it, so the caller's reference stays
     * live.
     */
    fun setData(list: List<CatHouseInfo>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnBindVisibleChangeListen(callback:(isShow:Boolean)->Unit){
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetBindHouseHolder {
        return PetBindHouseHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.pet_bind_cat_house_item_layout,parent,false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: PetBindHouseHolder, position: Int) {
        val bindHouseBean = dataList[position]
        val ivHead = holder.itemView.findViewById<ImageView>(R.id.iv_bind_head)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_bind_title)
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.iv_bind_check)
        Glide.with(context).load(bindHouseBean.catHouseImage).into(ivHead)
        tvTitle.text = bindHouseBean.catHouseName
        // Any status other than HAVE_BIND, including null, shows the unselected icon.
        if (bindHouseBean.bindStatus == HAVE_BIND){
            ivCheck.setBackgroundResource(R.drawable.ic_bind_house_selected)
        } else {
            ivCheck.setBackgroundResource(R.drawable.ic_bind_house_unselected)
        }
        // Single selection: clicking clears every item, then toggles the clicked one
        holder.itemView.setOnClickListener {
            var isShow = false
            // Example: A is selected and B is not. Clicking B resets both to NOT_BIND and then
            // sets B to HAVE_BIND. Clicking B again leaves nothing selected.
            if (bindHouseBean.bindStatus == HAVE_BIND){
                dataList.forEach {
                    it.bindStatus = NOT_BIND
                }
                bindHouseBean.bindStatus = NOT_BIND
            } else {
                dataList.forEach {
                    it.bindStatus = NOT_BIND
                }
                bindHouseBean.bindStatus = HAVE_BIND
            }
            notifyDataSetChanged()

            // return@forEach only ends the current lambda call, so the loop still visits every
            // item, and isShow stays true once any selected item is seen.
            dataList.forEach {
                if (it.bindStatus == HAVE_BIND){
                    isShow = true
                    return@forEach
                }
            }
            if (isShow){
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    companion object {
        const val HAVE_BIND = "1"
        const val NOT_BIND = "0"
    }
}
