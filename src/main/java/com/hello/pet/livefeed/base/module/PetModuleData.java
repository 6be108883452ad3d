package com.hello.pet.livefeed.base.module;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A message passed between the view modules of one block: dataType names it, data and
 * extraData carry its payload, callBack lets the receiver answer the sender.
 */
public class PetModuleData {
    private String dataType;
    private Object data;
    private HashMap<String, Object> extraData;
    private Function1<Object, Unit> callBack;
    private String targetViewModuleFlag;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    public String getTargetViewModuleFlag() {
        return targetViewModuleFlag;
    }

    public void setTargetViewModuleFlag(String targetViewModuleFlag) {
        this.targetViewModuleFlag = targetViewModuleFlag;
    }

    public Function1<Object, Unit> getCallBack() {
        return callBack;
    }

    public void setCallBack(Function1<Object, Unit> callBack) {
        this.callBack = callBack;
    }
}
