/*
 * Holds one shared copy of the current room data and block config response, plus a list of
 * callbacks. notifyData and notifyEvent pass data or events to those callbacks. getInstance
 * creates the manager lazily. clear drops the room data and callbacks and resets the static
 * reference, so the next getInstance call builds a fresh, empty manager.
 */
package com.hello.pet.livefeed.fragment.model;

import com.hello.pet.livefeed.dataservice.model.BlockRoomData;
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse;

import java.util.ArrayList;
import java.util.List;

public class PetBlockDataManager {
    private static PetBlockDataManager manager;

    private BlockRoomData mBlockRoomData;
    private PetBlockConfigDataResponse mConfigData;
    /**
     * Callbacks run in the order they were added; the notify loops skip null entries.
     */
    private List<PetLiveDataCallBack> callBacks = new ArrayList();

    public interface PetLiveDataCallBack{
        void callBack(Object data);
        void notifyEvent();
    }

    public static PetBlockDataManager getInstance() {
        if (manager == null) {
            manager = new PetBlockDataManager();
        }
        return manager;
    }

    public void refreshRoomData(BlockRoomData mBlockRoomData){
        this.mBlockRoomData = mBlockRoomData;
    }

    public void refreshConfigData(PetBlockConfigDataResponse mConfigData){
        this.mConfigData = mConfigData;
    }

    public BlockRoomData getBlockRoomData() {
        return mBlockRoomData;
    }

    public PetBlockConfigDataResponse getConfigData() {
        return mConfigData;
    }

    public void notifyData(Object data){
        for(PetLiveDataCallBack callBack : callBacks){
            if(callBack!=null){
                callBack.callBack(data);
            }
        }
    }

    public void notifyEvent(){
        for(PetLiveDataCallBack callBack : callBacks){
            if(callBack!=null){
                callBack.notifyEvent();
            }
        }
    }

    /**
     * Duplicates are detected through contains (equals), while setCallBack appends without
     * checking, so a callback added twice there is called twice per notify.
     */
    public void addEventListener(PetLiveDataCallBack callBack){
        if(!callBacks.contains(callBack)){
            callBacks.add(callBack);
        }
    }

    public void setCallBack(PetLiveDataCallBack callBack){
        callBacks.add(callBack);
    }

    public void clear(){
        mBlockRoomData = null;
        callBacks.clear();
        // Code still holding the old instance keeps its config data; only new getInstance callers
        // see a fresh manager.
        manager = null;
    }
}
