/*
 * Keeps the process-wide list of bottom-tab registrations and answers lookups by id or tag. Each
 * registration is an ITabRegister whose RegisterData carries an int id and a string tag. A new
 * registration is rejected if either its id or its tag is already present. Tags match ignoring
 * case, either directly or after one side is mapped through TabDataParse.mapTabType. The manager
 * also holds the current tab, listeners for tab changes, tab refresh and home scroll, and shared
 * skin data. saveAndRefreshTabs caches new tab info, tells the refresh listener and reports one
 * HiUBT exposure event per tab.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabDataParse;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.middleware.tablibrary.register.TabRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterManager implements IRegister {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static RegisterManager instance;
    private ITabRegister currentRegister;
    private OnHomeScrollListener homeScrollListener;
    private OnTabViewRefreshListener tabViewRefreshListener;
    /**
     * Holds registrations in insertion order until getRegisters sorts it in place by id.
     */
    private final List<ITabRegister> registers = new ArrayList();
    /**
     * Copy-on-write, so code iterating the listeners sees a snapshot and does not fail if a
     * listener is added or removed meanwhile.
     */
    private List<OnTabChangeListener> tabChangeListeners = new CopyOnWriteArrayList();
    private TabSkinData tabSkinData = new TabSkinData();

    private RegisterManager() {
    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    @Override
    public synchronized void addRegister(ITabRegister iTabRegister) {
        if (iTabRegister == null) {
            return;
        }
        // A register with null data counts as not unique and is dropped silently.
        if (!isUnique(iTabRegister.getRegisterData())) {
            return;
        }
        this.registers.add(iTabRegister);
    }

    /**
     * Both keys must be new. For example, with an existing register of id 1 and tag "HOME", data
     * with id 2 and tag "home" is rejected, and so is data with id 1 and any tag.
     */
    private synchronized boolean isUnique(RegisterData registerData) {
        if (registerData == null) {
            return false;
        }
        int id = registerData.getId();
        String tag = registerData.getTag();
        for (ITabRegister iTabRegister : this.registers) {
            RegisterData existing = iTabRegister.getRegisterData();
            if (id == existing.getId()) {
                return false;
            } else if (isSameTag(tag, existing.getTag())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addRegisterData(RegisterData registerData) {
        // Checks before building the TabRegister so no object is made for a duplicate. addRegister
        // checks once more.
        if (isUnique(registerData)) {
            addRegister(new TabRegister(registerData));
        }
    }

    @Override
    public void removeRegisterByTag(String tag) {
        for (ITabRegister iTabRegister : this.registers) {
            if (isSameTag(tag, iTabRegister.getRegisterData().getTag())) {
                // Stops right after the removal: continuing to iterate an ArrayList after changing
                // its structure would throw ConcurrentModificationException. Only the first match
                // is removed.
                this.registers.remove(iTabRegister);
                break;
            }
        }
    }

    @Override
    public void removeRegisterById(int id) {
        for (ITabRegister iTabRegister : this.registers) {
            if (id == iTabRegister.getRegisterData().getId()) {
                this.registers.remove(iTabRegister);
                break;
            }
        }
    }

    @Override
    public int indexOfTag(String tag) {
        // The index refers to the current list order, which changes when getRegisters sorts the
        // list.
        int index = 0;
        for (ITabRegister iTabRegister : this.registers) {
            if (isSameTag(tag, iTabRegister.getRegisterData().getTag())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public int indexOfId(int id) {
        int index = 0;
        for (ITabRegister iTabRegister : this.registers) {
            if (id == iTabRegister.getRegisterData().getId()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public ITabRegister getRegisterByTag(String tag) {
        for (ITabRegister iTabRegister : this.registers) {
            if (isSameTag(tag, iTabRegister.getRegisterData().getTag())) {
                return iTabRegister;
            }
        }
        return null;
    }

    // Tags match ignoring case, either directly or after mapping one of them through TabDataParse.
    private boolean isSameTag(String tag, String otherTag) {
        // A null or empty tag never matches anything, not even another empty tag. The mapped
        // comparison is tried in both directions, so the argument order does not matter.
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(otherTag) && (tag.equalsIgnoreCase(otherTag) || otherTag.equalsIgnoreCase(TabDataParse.INSTANCE.mapTabType(tag)) || tag.equalsIgnoreCase(TabDataParse.INSTANCE.mapTabType(otherTag)));
    }

    @Override
    public ITabRegister getRegisterById(int id) {
        for (ITabRegister iTabRegister : this.registers) {
            if (id == iTabRegister.getRegisterData().getId()) {
                return iTabRegister;
            }
        }
        return null;
    }

    @Override
    public List<ITabRegister> getRegisters() {
        // Sorts the live list in place by ascending id and returns the internal list itself, so
        // callers see, and can change, the manager's own registrations. If reading an id throws,
        // the two items are treated as equal.
        Collections.sort(this.registers, new Comparator<ITabRegister>() {
            @Override
            public int compare(ITabRegister first, ITabRegister second) {
                int firstId;
                int secondId;
                try {
                    firstId = first.getRegisterData().getId();
                    secondId = second.getRegisterData().getId();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return firstId - secondId;
            }
        });
        return this.registers;
    }

    public ITabRegister getCurrentRegister() {
        return this.currentRegister;
    }

    public void setCurrentRegister(ITabRegister iTabRegister) {
        this.currentRegister = iTabRegister;
    }

    public Boolean isCurrentId(int id) {
        if (getCurrentRegister() == null || getCurrentRegister().getRegisterData() == null) {
            // A missing current register or missing register data counts as not current rather
            // than failing.
            return false;
        } else if (id == getCurrentRegister().getRegisterData().getId()) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isCurrentTag(String tag) {
        // Empty tags are rejected up front, so the result is true only for a real tag match.
        if (getCurrentRegister() == null || getCurrentRegister().getRegisterData() == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(getCurrentRegister().getRegisterData().getTag())) {
            return false;
        }
        return Boolean.valueOf(isSameTag(tag, getCurrentRegister().getRegisterData().getTag()));
    }

    public void addTabChangeListener(OnTabChangeListener onTabChangeListener) {
        // Adding the same listener twice has no effect, so each listener is notified at most once.
        if (this.tabChangeListeners.contains(onTabChangeListener)) {
            return;
        }
        this.tabChangeListeners.add(onTabChangeListener);
    }

    public void removeTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.tabChangeListeners.remove(onTabChangeListener);
    }

    public List<OnTabChangeListener> getTabChangeListeners() {
        return this.tabChangeListeners;
    }

    public void saveAndRefreshTabs(Context context, TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity == null || context == null) {
            return;
        }
        // Tab info is cached before the listener runs, so anything the listener reads from the
        // cache is already current.
        TabCacheHelper.INSTANCE.saveTabInfo(context, tabInfoEntity);
        OnTabViewRefreshListener onTabViewRefreshListener = this.tabViewRefreshListener;
        if (onTabViewRefreshListener != null) {
            onTabViewRefreshListener.onTabViewRefresh(tabInfoEntity);
        }
        if (tabInfoEntity.getTabInfoList() == null) {
            return;
        }
        // Positions are 0-based in list order and are sent as the tab_name value.
        for (int i = 0; i < tabInfoEntity.getTabInfoList().size(); i++) {
            reportTabExpose(tabInfoEntity.getTabInfoList().get(i), i);
        }
    }

    private void reportTabExpose(TabInfo tabInfo, int position) {
        if (tabInfo == null || tabInfo.getGuid() == null) {
            return;
        }
        ExposeEvent exposeEvent = new ExposeEvent("platform", "app_home_new", "tab_marketing", "tab_marketing", 1);
        String marketingType = "";
        // Choosing the marketing type: PICTURE gives "2", or "3" when either suffix is "json".
        // RED_POINT and BUBBLE keep "", and any other show type returns without reporting.
        if (ShowTypeEnum.PICTURE.name().equals(tabInfo.getShowType())) {
            if (!"json".equalsIgnoreCase(tabInfo.getUncheckedSuffix()) && !"json".equalsIgnoreCase(tabInfo.getCheckedSuffix())) {
                marketingType = "2";
            } else {
                marketingType = "3";
            }
        } else if (!ShowTypeEnum.RED_POINT.name().equals(tabInfo.getShowType())) {
            if (!ShowTypeEnum.BUBBLE.name().equals(tabInfo.getShowType())) {
                return;
            }
        }
        exposeEvent.putBusinessInfo("tabmarketing_type", marketingType);
        exposeEvent.putBusinessInfo("tab_name", position + "");
        exposeEvent.putBusinessInfo("tabmarketing_name", tabInfo.getTabName());
        exposeEvent.putBusinessInfo("tabmarketing_id", tabInfo.getGuid());
        HiUBT.getInstance().track(exposeEvent);
    }

    public void reportTabClick(RegisterItemData registerItemData) {
        String tabName;
        String marketingType = "";
        if (registerItemData == null || registerItemData.getGuid() == null) {
            return;
        }
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "app_home_new", "tab_marketing");
        if (ShowTypeEnum.PICTURE.name().equals(registerItemData.getShowType())) {
            // An empty suffix gives "3". Any other suffix, null included, gives "2", because
            // "".equalsIgnoreCase(null) is false.
            if (!"".equalsIgnoreCase(registerItemData.getSuffix())) {
                marketingType = "2";
            } else {
                marketingType = "3";
            }
        } else if (!ShowTypeEnum.RED_POINT.name().equals(registerItemData.getShowType())) {
            if (!ShowTypeEnum.BUBBLE.name().equals(registerItemData.getShowType())) {
                return;
            }
        }
        clickButtonEvent.putBusinessInfo("tabmarketing_type", marketingType);
        if (isSameTag(registerItemData.getTabTag(), MainBottomTabConfig.FIRST_TAB_TAG)) {
            tabName = "";
        } else if (isSameTag(registerItemData.getTabTag(), MainBottomTabConfig.FIFTH_TAB_TAG)) {
            tabName = "";
        } else if (isSameTag(registerItemData.getTabTag(), MainBottomTabConfig.SECOND_TAB_TAG)) {
            tabName = "";
        } else if (isSameTag(registerItemData.getTabTag(), MainBottomTabConfig.THIRD_TAB_TAG)) {
            tabName = "";
        } else {
            tabName = isSameTag(registerItemData.getTabTag(), MainBottomTabConfig.FOURTH_TAB_TAG) ? "" : "";
        }
        clickButtonEvent.putBusinessInfo("tab_name", tabName);
        clickButtonEvent.putBusinessInfo("tabmarketing_name", registerItemData.getTabName());
        clickButtonEvent.putBusinessInfo("tabmarketing_id", registerItemData.getGuid());
        HiUBT.getInstance().track(clickButtonEvent);
    }

    public void setTabViewRefreshListener(OnTabViewRefreshListener onTabViewRefreshListener) {
        // Only one refresh listener is kept; setting a new one replaces the old, and null disables
        // refresh callbacks.
        this.tabViewRefreshListener = onTabViewRefreshListener;
    }

    public TabSkinData getTabSkinData() {
        return this.tabSkinData;
    }

    /**
     * Forwards the scroll direction flag unchanged to the single registered listener, if any.
     */
    public void notifyHomeScrollRefresh(boolean isReverse) {
        OnHomeScrollListener onHomeScrollListener = this.homeScrollListener;
        if (onHomeScrollListener != null) {
            onHomeScrollListener.onHomeScrollRefresh(isReverse);
        }
    }

    public void setHomeScrollListener(OnHomeScrollListener onHomeScrollListener) {
        this.homeScrollListener = onHomeScrollListener;
    }
}
