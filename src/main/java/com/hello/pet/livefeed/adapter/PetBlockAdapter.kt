/*
 * Feeds ViewPager2 with one fragment per block model, building each fragment through a service
 * registered for the block's type. registerServices must fill the type-to-service map before any
 * fragment is created. Item ids are position plus idOffset. Replacing the list or removing a block
 * raises idOffset, so FragmentStateAdapter treats all earlier fragments as gone and recreates
 * them, while addBlocks keeps the offset so existing pages stay. The extra fields set by the owner
 * are passed into each new fragment's parameters.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.base.IBlockModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.service.IPetBlockService
import com.cytavel.publicbundle.logger.Logger

class  PetBlockAdapter(fragmentManager: FragmentManager,
                                     lifecycle: Lifecycle,
                                     key: String?,
                                     inSingleActivity: Boolean?,tabIndex:Int?) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val serviceMap:MutableMap<Int,IPetBlockService> = mutableMapOf()

    private var blockList: MutableList<IBlockModel> = mutableListOf()
    var blockDataKey: String? = null
    var inSingleActivity: Boolean? = null
    var adSource:String? = null
    var recommendTagId:String? = null
    var tabIndex:Int? = null

    init {
        blockDataKey = key
        this.tabIndex = tabIndex
        this.inSingleActivity = inSingleActivity
    }
    var idOffset = 0
    /**
     * For example, idOffset 0 with three blocks gives ids 0–2. After one removal idOffset is
     * 100000 and the two remaining blocks get ids 100000 and 100001, so containsItem(1) is false
     * and the old fragments are dropped.
     */
    override fun getItemId(position: Int): Long {
        return (idOffset + position).toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemId in idOffset until idOffset + itemCount
    }

    fun bindFragmentViewHolder(fragmentViewHolder:FragmentViewHolder,
                               position: Int,payloads:MutableList<Any>){
        super.onBindViewHolder(fragmentViewHolder,position,payloads)
    }
    /**
     * Clears the map first; when services share the same registerBlockType, only the last one is
     * kept.
     */
    fun registerServices(tempList:List<IPetBlockService>){
        serviceMap.clear()
        tempList?.forEach {
            serviceMap.put(it.registerBlockType(),it)
        }
    }

    /**
     * Every entry is cast to BlockRoomData, so the list must hold only that type. The last block
     * matching both id and key is removed. Returns the removed block's old index when another
     * block now sits there, else -1; with five blocks, removing index 4 leaves size 4 and gives
     * -1.
     */
    fun removeBlock(id:String,key:String):Int{
        var removeData :IBlockModel? = null
        blockList.forEach {
            val data = it as BlockRoomData
            Logger.debugWithTag("推荐猫屋","查询对应的data---"+data.localBlockId+"-"+data.templateKey+"-")
            if(data.templateKey == key && data.localBlockId == id){
                removeData = it
            }
        }

        if(removeData != null){
            idOffset += 100000
            Logger.debugWithTag("推荐猫屋","删除前数量--"+this.blockList.size)
            val indexOf = blockList.indexOf(removeData)
            this.blockList.remove(removeData)
            Logger.debugWithTag("推荐猫屋","删除对应的data---"+id+"--"+key)
            notifyItemRemoved(indexOf)
            Logger.debugWithTag("推荐猫屋","删除后--数量--"+this.blockList.size+"---"+indexOf)
            if(this.blockList.size > indexOf){
                return indexOf
            }
        }
        return -1
    }
    /**
     * Returns null for a null or out-of-range index and for entries that are not BlockRoomData.
     */
    fun getBlockData(integer: Int?):BlockRoomData?{
        try{
            if (integer != null) {
                if(integer < blockList.size && integer>=0){
                    val data = blockList?.get(integer)
                    if(data is BlockRoomData){
                        return data
                    }else{
                        return null
                    }
                }else{
                    return null
                }
            }

        }catch ( e :Exception){

        }
        return null
    }
    /**
     * The given list is adopted, not copied, so the caller's later changes to it reach the
     * adapter. The old list, when it is a different object, is cleared before it is replaced.
     */
    fun setBlockList(blockDataList: MutableList<IBlockModel>) {
        idOffset += 100000
        if (this.blockList !== blockDataList) this.blockList.clear()
        this.blockList = blockDataList
        notifyDataSetChanged()
    }

    fun addBlocks(blockDataList: MutableList<IBlockModel>) {
        // idOffset is left unchanged, so ids of existing pages stay valid and only the new
        // positions get new ids.
        this.blockList.addAll(blockDataList)
        Logger.debugWithTag("订阅", "block数量--" + blockList.size)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return blockList.size
    }

    override fun createFragment(position: Int):Fragment {
        return createFragmentAt(position)
    }

    private fun createFragmentAt(i: Int): Fragment {
        val params =
            mutableMapOf<String, Any?>().apply {
                put("data", blockList.get(i))
                put("position", i)
                put("tabIndex", tabIndex)
                put("blockDataKey", blockDataKey)
                put("isInSingleActivity", inSingleActivity)
                put("key_ad_source", adSource)
                put("recommendTagId", recommendTagId)
            }
        Logger.debugWithTag("信息流","获取到的类型----"+blockList.get(i).fetchBlockType()+"-----"+i+"--数据--"+JSON.toJSONString( blockList.get(i)))
        // Throws if no service is registered for the block's type, because of the non-null
        // assertion.
        return serviceMap.get(blockList.get(i).fetchBlockType())?.registerBlockFragment(params as Map<String, Any>)!!
    }


}
