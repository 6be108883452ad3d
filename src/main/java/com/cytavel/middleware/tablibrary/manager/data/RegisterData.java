package com.cytavel.middleware.tablibrary.manager.data;

/**
 * One bottom tab: its id (its position, tabs are ordered by it), its tag (e.g. "petMain") and
 * its look when checked and when not. The tab's page registers both looks and its callbacks.
 */
public class RegisterData {
    private int id;
    private String tag;
    private String tabType;
    private RegisterItemData checked = new RegisterItemData();
    private RegisterItemData unchecked = new RegisterItemData();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setIndex(int index) { this.id = index; }
    public void setPosition(int position) { this.id = position; }
    public int getCurrentTabIndex() { return id; }

    public String getTag() { return tag; }
    public void setTag(String tag) {
        this.tag = tag;
        checked.setTag(tag);
        unchecked.setTag(tag);
    }

    /** The server's tab type this tab takes marketing looks for (its tag unless set). */
    public String getTabType() { return tabType != null ? tabType : tag; }
    public void setTabType(String tabType) { this.tabType = tabType; }

    /** Look when checked. */
    public RegisterItemData getCheckedItem() { return checked; }
    public RegisterItemData getSelectData() { return checked; }
    public RegisterItemData getSelectItemData() { return checked; }
    public RegisterItemData getRegisterDataSelect() { return checked; }
    public RegisterItemData getSelectedData() { return checked; }
    public RegisterItemData getNormalItem() { return checked; }
    public RegisterItemData getItemData() { return checked; }
    public void setSelectData(RegisterItemData data) { if (data != null) { checked = data; data.setTag(tag); } }
    public void setSelectItemData(RegisterItemData data) { setSelectData(data); }
    public void setRegisterDataSelect(RegisterItemData data) { setSelectData(data); }

    /** Look when not checked. */
    public RegisterItemData getUncheckedItem() { return unchecked; }
    public RegisterItemData getUnSelectData() { return unchecked; }
    public RegisterItemData getUnSelectItemData() { return unchecked; }
    public RegisterItemData getRegisterDataUnselect() { return unchecked; }
    public RegisterItemData getDefaultData() { return unchecked; }
    public RegisterItemData getNormalData() { return unchecked; }
    public RegisterItemData getSelectedItem() { return unchecked; }
    public void setUnSelectData(RegisterItemData data) { if (data != null) { unchecked = data; data.setTag(tag); } }
    public void setUnSelectItemData(RegisterItemData data) { setUnSelectData(data); }
    public void setRegisterDataUnselect(RegisterItemData data) { setUnSelectData(data); }
    public void setDefaultData(RegisterItemData data) { setUnSelectData(data); }
}
