/*
 * Feeds a grid with a capped copy of the group's members, followed for owners by one extra remove
 * cell. Cells are told apart by position: any position past the member list is the remove cell.
 * Clicks go to the listener set through setOnItemClickedListener, with either the member or a
 * remove request.
 */
package io.rong.pet.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import io.rong.pet.net.entity.response.UserInfo

/**
 * The member grid of the group detail page: up to [limit] members, then (for the owner) a
 * "remove" cell that opens the member editor.
 */
class GridGroupMemberAdapter(
    private val context: Context,
    private val limit: Int,
    private val isOwner: Boolean
) : BaseAdapter() {

    interface OnItemClickedListener {
        fun onDeleteMemberClicked(isAdd: Boolean)
        fun onMemberClicked(groupMember: UserInfo?)
    }

    private val members = ArrayList<UserInfo>()
    private var listener: OnItemClickedListener? = null

    fun setOnItemClickedListener(listener: OnItemClickedListener?) {
        this.listener = listener
    }

    fun updateListView(list: List<UserInfo>?) {
        members.clear()
        // Keeps only the first limit members; with limit 10 and 15 members, 10 are kept. A null
        // list leaves only the owner's remove cell, and take throws if limit is negative.
        list?.let { members.addAll(it.take(limit)) }
        notifyDataSetChanged()
    }

    /**
     * With 10 members an owner sees 11 cells, and position 10 is the remove cell.
     */
    override fun getCount() = members.size + if (isOwner) 1 else 0

    /**
     * Returns null for the remove cell.
     */
    override fun getItem(position: Int): Any? = members.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused, so each branch below sets the image, the text and the click
        // listener again.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.rc_item_group_member, parent, false)
        val avatar = view.findViewById<ImageView>(R.id.iv_member_avatar)
        val name = view.findViewById<TextView>(R.id.tv_member_name)
        val member = members.getOrNull(position)
        if (member == null) {
            avatar.setImageResource(R.drawable.rc_ic_member_delete)
            name.text = context.getString(R.string.rc_group_member_remove)
            // The remove cell always passes false to the listener.
            view.setOnClickListener { listener?.onDeleteMemberClicked(false) }
        } else {
            avatar.setImageResource(R.drawable.rc_default_portrait)
            name.text = member.nickName
            view.setOnClickListener { listener?.onMemberClicked(member) }
        }
        return view
    }
}
