/*
 * Holds one page's layout settings in plain mutable fields that the layout delegates and cards
 * read. Defaults are the vlayout engine, notify after list change, 12 spans, and footer and auto
 * show on; spacing, strategies, services and the DSL helper start unset. Header links go through
 * handleUrl, which reports true only when a UrlHandler is set and claims the link.
 */
package com.cytavel.library.lego.engine;

import android.content.Context;

import com.cytavel.library.lego.api.model.PreLayoutEntity;
import com.cytavel.library.lego.core.LayoutViewAdapter;
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService;
import com.cytavel.library.lego.support.expose.ValidExposeStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The settings every card of a page shares: engine, spacing, strategies and extras. */
public class LayoutConfig {
    public enum LayoutEngine { VLAYOUT, STAGGER_RV }

    public enum DataRefreshStrategy { AFTER_MODULE_CREATE, AFTER_ALL_MODULES_NOTIFY }

    public enum ModuleNotifyStrategy { AFTER_CREATE, AFTER_LIST_CHANGE }

    private LayoutEngine layoutEngine = LayoutEngine.VLAYOUT;
    private ModuleNotifyStrategy moduleNotifyStrategy = ModuleNotifyStrategy.AFTER_LIST_CHANGE;
    /**
     * Twelve divides evenly into rows of 1, 2, 3, 4 or 6 equal items; LayoutDelegateV2 uses this
     * as its staggered grid's span count.
     */
    private int spanCount = 12;
    /**
     * Plain ints default to 0 until set.
     */
    private int layoutType;
    private int updateStrategy;
    private boolean footerShow = true;
    private boolean autoShow = true;
    /**
     * There is a getter but no setter, so this stays true for every config.
     */
    private boolean removeAdaptersEnabled = true;
    /**
     * Boxed so that null can mean unset, which differs from a spacing of 0; setSpacing sets both
     * ends together.
     */
    private Integer startSpacing;
    private Integer endSpacing;
    private float itemPadding;
    private float rightMargin;
    /**
     * Final and created once: updateExtras merges into it, and getExtras hands out this live map,
     * so callers can change it directly.
     */
    private final Map<String, Object> extras = new HashMap<>();
    private ValidExposeStrategy exposeStrategy;
    private IPreLoadLayoutService preLoadService;
    /**
     * Null until setPreLayouts is called; as a copy-on-write list, it can be iterated while
     * another thread adds to it.
     */
    private CopyOnWriteArrayList<PreLayoutEntity> preLayouts;
    private IDslItemHelper dslItemHelper;
    private UrlHandler urlHandler;

    /** Lets a page open a header's link itself; true means it was handled. */
    public interface UrlHandler {
        boolean handleUrl(Context context, String url, String cardKey, Map<?, ?> data);
    }

    public LayoutEngine getLayoutEngine() { return layoutEngine; }
    public void setLayoutEngine(LayoutEngine layoutEngine) { this.layoutEngine = layoutEngine; }
    public ModuleNotifyStrategy getModuleNotifyStrategy() { return moduleNotifyStrategy; }
    public void setModuleNotifyStrategy(ModuleNotifyStrategy strategy) { this.moduleNotifyStrategy = strategy; }
    public int getSpanCount() { return spanCount; }
    /**
     * Overwrites the count; LayoutDelegateV2 reads it only in setup, so a change made after setup
     * leaves its grid as it was.
     */
    public void updateSpanCount(int spanCount) { this.spanCount = spanCount; }
    public int getLayoutType() { return layoutType; }
    public void setLayoutType(int layoutType) { this.layoutType = layoutType; }
    public int getUpdateStrategy() { return updateStrategy; }
    public void setUpdateStrategy(int updateStrategy) { this.updateStrategy = updateStrategy; }
    public boolean isFooterShow() { return footerShow; }
    public void setFooterShow(boolean footerShow) { this.footerShow = footerShow; }
    public boolean isAutoShow() { return autoShow; }
    public void setAutoShow(boolean autoShow) { this.autoShow = autoShow; }
    public boolean isRemoveAdaptersEnabled() { return removeAdaptersEnabled; }
    public Integer getStartSpacing() { return startSpacing; }
    public Integer getEndSpacing() { return endSpacing; }
    public void setSpacing(Integer start, Integer end) { startSpacing = start; endSpacing = end; }
    public float getItemPadding() { return itemPadding; }
    public void setItemPadding(float itemPadding) { this.itemPadding = itemPadding; }
    public float getRightMargin() { return rightMargin; }
    public void setRightMargin(float rightMargin) { this.rightMargin = rightMargin; }
    public Map<String, Object> getExtras() { return extras; }
    /**
     * Adds or overwrites keys in the existing map and keeps the rest; a null argument throws,
     * since HashMap.putAll dereferences it.
     */
    public void updateExtras(Map<String, Object> extras) { this.extras.putAll(extras); }
    public ValidExposeStrategy getExposeStrategy() { return exposeStrategy; }
    public void updateExposeStrategy(ValidExposeStrategy strategy) { this.exposeStrategy = strategy; }
    public IPreLoadLayoutService getPreLoadService() { return preLoadService; }
    public void setPreLoadService(IPreLoadLayoutService service) { this.preLoadService = service; }
    public CopyOnWriteArrayList<PreLayoutEntity> getPreLayouts() { return preLayouts; }
    public void setPreLayouts(CopyOnWriteArrayList<PreLayoutEntity> preLayouts) { this.preLayouts = preLayouts; }
    public IDslItemHelper getDslItemHelper() { return dslItemHelper; }
    public void setDslItemHelper(IDslItemHelper helper) { this.dslItemHelper = helper; }
    /**
     * Passing null removes the handler, and handleUrl then returns false.
     */
    public void setUrlHandler(UrlHandler handler) { this.urlHandler = handler; }

    public boolean handleUrl(Context context, String url, String cardKey, Map<?, ?> data) {
        return urlHandler != null && urlHandler.handleUrl(context, url, cardKey, data);
    }

    /** The adapters shown before any card is added: none. */
    public List<LayoutViewAdapter> getAdapters() { return new ArrayList<>(); }
}
