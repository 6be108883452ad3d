package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

import java.util.ArrayList;

/**
 * A container node: its children, the card's JS logic (root only), and the settings of the "list"
 * (listData, itemKey, itemType) and "counting" (deadline, interval, ...) containers.
 */
public class LayoutViewModel extends BaseViewModel {
    private final ArrayList<BaseViewModel> childList = new ArrayList<>();
    /** The card's JS: an object literal with data and the lifecycle hooks. */
    private String logic;
    /** "1" or "true" when the JS lifecycle (beforeCreate, onCreated, ...) runs. */
    @StringProperty
    private String jsLifecycle;
    @StringProperty
    private String listData;
    @StringProperty
    private String itemKey;
    @StringProperty
    private String itemType;
    @StringProperty
    private String clockOffset;
    @StringProperty
    private String deadline;
    @StringProperty
    private String interval;
    @StringProperty
    private String step;
    @StringProperty
    private String stop;
    @StringProperty
    private String countingType;

    public boolean enableJSLifecycle() {
        return logic != null && !logic.trim().isEmpty() && ("1".equals(jsLifecycle) || "true".equals(jsLifecycle));
    }

    public ArrayList<BaseViewModel> getChildList() { return childList; }
    public String getLogic() { return logic; }
    public void setLogic(String logic) { this.logic = logic; }
    public String getListData() { return listData; }
    public String getItemKey() { return itemKey; }
    public String getItemType() { return itemType; }
    public String getClockOffset() { return clockOffset; }
    public String getDeadline() { return deadline; }
    public String getInterval() { return interval; }
    public String getStep() { return step; }
    public String getStop() { return stop; }
    public String getCountingType() { return countingType; }
}
