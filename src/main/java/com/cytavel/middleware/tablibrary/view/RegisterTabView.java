/*
 * Builds a bottom tab bar from the registers held by RegisterManager and tracks which tab is
 * selected. init attaches the content layout and finds its child views. initViewUI then creates
 * one TabItemView per register, draws each with its item data, and installs listeners for home
 * scrolling and tab refreshes. Clicks and the checkRegisterTabIndex overloads all go through
 * initCheckItemView, which notifies listeners, updates the cache, redraws the old and new tabs and
 * records the currRegister/currItemView pair. The bar background comes from skin data as either a
 * Lottie animation or an image, with a white bar and visible split line as the fallback.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabLottieHelperKt;
import com.cytavel.middleware.tablibrary.helper.TabViewHelper;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.AbstractTabRegister;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RegisterTabView extends LinearLayout {
    private LinearLayout register_tab_llt;
    private DispatchLinearLayout ll_home_page;
    private View split_line;
    /**
     * One item view per register, stored at the register's position in the list returned by
     * getRegisters; null until initViewUI finds at least one register.
     */
    private TabItemView[] tagViews;
    /**
     * currRegister and currItemView are kept as a pair describing the selected tab; both change
     * together at the end of initCheckItemView or in setRegisterData for index 0.
     */
    private ITabRegister currRegister;
    private TabItemView currItemView;
    private ImageView iv_tab_img_bg;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    /**
     * Set on the first initViewUI call even when no registers exist, so the bar is built at most
     * once per instance.
     */
    private boolean hasRegisterTab = false;

    public RegisterTabView(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        try {
            // A prepared view is looked up by key first; only when none is returned is the layout
            // inflated with no parent, which is why addView supplies MATCH_PARENT sizes itself.
            View contentView = HBPreViewManager.getInstance().getView("tabViewParent");
            if (contentView==null){
                contentView=LayoutInflater.from(getContext()).inflate(com.hello.pet.R.layout.activity_register_tab, null);
            }
            addView(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (contentView!=null) {
                register_tab_llt = contentView.findViewById(com.hello.pet.R.id.register_tab_llt);
                ll_home_page = contentView.findViewById(com.hello.pet.R.id.ll_home_page);
                iv_tab_img_bg = contentView.findViewById(com.hello.pet.R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = contentView.findViewById(com.hello.pet.R.id.iv_tab_lottie_bg);
                split_line = contentView.findViewById(com.hello.pet.R.id.split_line);
            }
        } catch (Exception e){
            // Fallback path: the layout is inflated straight into this view, and all the views
            // are looked up again.
            LayoutInflater.from(getContext()).inflate(com.hello.pet.R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(com.hello.pet.R.id.register_tab_llt);
            ll_home_page = findViewById(com.hello.pet.R.id.ll_home_page);
            iv_tab_img_bg = findViewById(com.hello.pet.R.id.iv_tab_img_bg);
            iv_tab_lottie_bg = findViewById(com.hello.pet.R.id.iv_tab_lottie_bg);
            split_line = findViewById(com.hello.pet.R.id.split_line);
        }
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    /**
     * 加载注册数据
     */
    public void initViewUI() {
        // One-shot guard: repeated calls return without rebuilding or adding duplicate item views.
        if (hasRegisterTab) {
            return;
        }
        hasRegisterTab = true;
        final List<ITabRegister> rDatas = RegisterManager.getInstance().getRegisters();
        if (rDatas == null || rDatas.isEmpty()) {
            return;
        }
        tagViews = new TabItemView[rDatas.size()];
        // With a single register, its item view is still created and selected, but the whole bar
        // is hidden and no refresh listener is installed.
        if (rDatas.size() == 1) {
            initRegisterInfo(rDatas.get(0), 0);
            register_tab_llt.setVisibility(View.GONE);
        } else {
            register_tab_llt.setVisibility(View.VISIBLE);
            // Cached tab info, when present, is applied through updateTabs and the skin background
            // is set before any item is built, so the first drawing uses the updated register
            // data.
            TabInfoEntity entity = TabCacheHelper.INSTANCE.getTabInfo(getContext());
            if (entity != null) {
                TabViewHelper.updateTabs(entity);
                setTabSkinBg();
            }
            int index = 0;
            for (ITabRegister register : rDatas) {
                initRegisterInfo(register, index);
                index++;
            }
            // The listener keeps a reference to rDatas, so a refresh redraws the same registers in
            // the same order; any exception is only printed, which can leave the bar partly
            // updated.
            RegisterManager.getInstance().setTabViewRefreshListener(new OnTabViewRefreshListener() {
                @Override
                public void onTabViewRefresh(TabInfoEntity tabInfoEntity) {
                    try {
                        TabViewHelper.updateTabs(tabInfoEntity);
                        setTabSkinBg();
                        int index = 0;
                        for (ITabRegister register : rDatas) {
                            // The config flag is read once per tab, with true as its default. When
                            // it is true, tabs are only redrawn and the selection is kept. When it
                            // is false, setRegisterData runs, and for index 0 that reselects the
                            // first tab.
                            if (refreshTabAB()) {
                                refreshRegisterData(register, index);
                            } else {
                                setRegisterData(register, index);
                            }
                            index++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Returns a boxed Boolean, which is unboxed where it is tested in the refresh loop.
     */
    private Boolean refreshTabAB() {
        return ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("is_tab_need_refresh", true);
    }

    private void setTabSkinBg() {
        TabSkinData skinData = RegisterManager.getInstance().getTabSkinData();
        // With no skin or no picture URL, the bar falls back to an opaque white background with
        // the split line shown.
        if (skinData == null || skinData.getPicUrl() == null) {
            split_line.setVisibility(View.VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(com.hello.pet.R.color.color_white_bg));
        } else {
            register_tab_llt.setBackgroundColor(getResources().getColor(com.hello.pet.R.color.color_transparent));
            split_line.setVisibility(View.GONE);
            // A "json" suffix, in any letter case, selects the Lottie view. Any other suffix,
            // including null, goes to the image branch.
            if ("json".equalsIgnoreCase(skinData.getSuffix())) {
                iv_tab_lottie_bg.setVisibility(VISIBLE);
                iv_tab_img_bg.setVisibility(GONE);
                iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Stops any running animation before a new one is loaded into the same view.
                iv_tab_lottie_bg.cancelAnimation();
                // The callback restores the plain look: it hides the animation, shows the split
                // line and sets a white background. It returns null in place of Unit.
                TabLottieHelperKt.loadUrlCache(iv_tab_lottie_bg, skinData.getPicUrl(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        iv_tab_lottie_bg.setVisibility(GONE);
                        split_line.setVisibility(View.VISIBLE);
                        register_tab_llt.setBackgroundColor(getResources().getColor(com.hello.pet.R.color.color_white_bg));
                        return null;
                    }
                });
            } else {
                iv_tab_lottie_bg.setVisibility(GONE);
                iv_tab_img_bg.setVisibility(VISIBLE);
                // preload() has no view target, so the drawable only reaches the screen through
                // onResourceReady, which sets it as the background of iv_tab_img_bg.
                Glide.with(getContext()).load(skinData.getPicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        register_tab_llt.setBackgroundColor(getResources().getColor(com.hello.pet.R.color.color_white_bg));
                        iv_tab_img_bg.setVisibility(View.GONE);
                        split_line.setVisibility(View.VISIBLE);
                        // Returning false from either callback lets Glide continue its own default
                        // handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        iv_tab_img_bg.setBackgroundDrawable(resource);
                        return false;
                    }
                }).preload();
            }
        }
    }

    /**
     * 初始化显示内容
     */
    private void initRegisterInfo(final ITabRegister register, final int index) {
        // Each item gets weight 1, so all items share the bar width equally.
        tagViews[index] = new TabItemView(getContext(), null, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        register_tab_llt.addView(tagViews[index], params);
        setRegisterData(register, index);
        tagViews[index].setOnClickListener(new OnRegisterClickListener(tagViews[index], register));

        // Only the first tab reacts to home scrolling; the listener is registered once, when index
        // 0 is built.
        if (index == 0) {
            RegisterManager.getInstance().setHomeScrollListener(new OnHomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean isReverse) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(isReverse);
                    }
                }
            });
        }
    }

    private void setRegisterData(ITabRegister register, int index) {
        RegisterData data = register.getData();
        // Both the selected and normal items are given the register's tag, so either item carries
        // it once it is drawn.
        data.getSelectedItem().setTag(data.getTag());
        data.getNormalItem().setTag(data.getTag());
        //默认选中第一个
        if (index == 0) {
            // On first build currRegister is null, so listeners receive old id -1 and old tag "".
            // Whatever initCheckItemView drew is then replaced with the normal item.
            initCheckItemView(tagViews[index], register, false);
            initRegisterItemData(tagViews[index], data.getNormalItem());
            currRegister = register;
            currItemView = tagViews[index];
        } else {
            initRegisterItemData(tagViews[index], data.getSelectedItem());
        }
    }

    private void refreshRegisterData(ITabRegister register, int index) {
        if (tagViews != null && currRegister != null && currRegister.getData() != null && register != null && register.getData() != null) {
            RegisterData data = register.getData();
            // The current tab is drawn with its normal item and every other tab with its selected
            // item, mirroring setRegisterData without changing the selection.
            if (currRegister.getData().getId() == register.getData().getId()) {
                initRegisterItemData(tagViews[index], data.getNormalItem());
            } else {
                initRegisterItemData(tagViews[index], data.getSelectedItem());
            }
        }
    }

    /**
     * A null ll_home_page, possible if the lookup in init failed, makes this a no-op.
     */
    public void setHomePagesEnabled(boolean enable) {
        if (ll_home_page != null) {
            if (enable) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    /**
     * 增加自定义同意隐私条款控件
     */
    public void addAgreePrivacyView(View view) {
        if (view != null) {
            FrameLayout fl_privacy = findViewById(com.hello.pet.R.id.fl_privacy);
            // At most one privacy view can be held. A second add throws, and a null view is
            // ignored.
            if (fl_privacy.getChildCount() > 0) {
                throw new UnsupportedOperationException("不能重复添加同意隐私控件");
            } else {
                fl_privacy.addView(view);
            }
        }
    }

    public void removeAgreePrivacyView() {
        FrameLayout fl_privacy = findViewById(com.hello.pet.R.id.fl_privacy);
        fl_privacy.removeAllViews();
    }

    /**
     * A click is reported only when the register has a normal item. The reset flag is set only if
     * that item asks for it, and the tab switch runs either way.
     */
    public void clickItemView(TabItemView view, ITabRegister register, boolean isDoubleClick) {
        if (!(register == null || register.getData() == null || register.getData().getNormalItem() == null)) {
            if (register.getData().getNormalItem().isResetOnClick())
                TabStatusConstant.instance.setClicked(true);
            RegisterManager.getInstance().reportTabClick(register.getData().getNormalItem());
        }
        initCheckItemView(view, register, isDoubleClick);
    }

    /**
     * 底部图标切换显示状态
     */
    private void initCheckItemView(TabItemView _view, final ITabRegister _register, boolean isDoubleClick) {
        // Defaults passed to listeners when no tab has been selected yet.
        int oldId = -1;
        String oldTag = "";
        if (currRegister != null && currRegister.getData() != null) {
            oldId = currRegister.getData().getId();
            oldTag = currRegister.getData().getTag() != null ? currRegister.getData().getTag() : "";
        }
        // Listeners are notified before the same-tab check, so a reselect also reports a change
        // with equal old and new ids.
        for (OnTabChangeListener listener : RegisterManager.getInstance().getTabChangeListeners()) {
            listener.onTabChange(oldId, oldTag, _register.getData().getId(), _register.getData().getTag());
        }
        //将切换的tab信息写入本地缓存
        if (currRegister != null) {
            TabViewHelper.updateCache(getContext(), currRegister.getData(), _register.getData());
        } else {
            TabViewHelper.updateCache(getContext(), null, _register.getData());
        }
        // Reselecting the current tab changes nothing. Only a double click on an
        // AbstractTabRegister forwards onReselect with the content container id.
        if (currRegister != null && currRegister.getData().getId() == _register.getData().getId()) {
            if (isDoubleClick && _register instanceof AbstractTabRegister) {
                ((AbstractTabRegister) _register).onReselect(getContext(), com.hello.pet.R.id.register_tab_cnt_llt);
            }
            return;
        }
        RegisterData data = _register.getData();
        RegisterItemData newData = _register.getSelectedData(getContext(), com.hello.pet.R.id.register_tab_cnt_llt);
        if (newData == null) {
            return;
        }
        // Example: text "" with item type 1 redraws the new tab with its normal item and returns.
        // Text "" with type -1 falls through and uses newData itself.
        String newText = newData.getText();
        int newStyle = newData.getItemType();
        if (TextUtils.isEmpty(newText) && newStyle != -1) {
            initRegisterItemData(_view, data.getNormalItem());
            return;
        }
        initRegisterItemData(_view, newData);
        if (currRegister != null) {
            RegisterItemData oldData = currRegister.getNormalData(getContext(), com.hello.pet.R.id.register_tab_cnt_llt);
            if (oldData != null) {
                String oldText = oldData.getText();
                int oldStyle = oldData.getItemType();
                // If the old tab's normal data has empty text and a type other than -1, the old
                // tab is redrawn with its selected item. The method then returns before
                // currRegister, currItemView and the manager's current register are updated.
                if (TextUtils.isEmpty(oldText) && oldStyle != -1) {
                    data = currRegister.getData();
                    initRegisterItemData(currItemView, data.getSelectedItem());
                    return;
                }
                initRegisterItemData(currItemView, oldData);
            }
        }
        //保持当前选中的
        currRegister = _register;
        currItemView = _view;
        //保存当前选中的
        RegisterManager.getInstance().setCurrentRegister(_register);
    }

    /**
     * 配置选中或未选中时图标的样式
     */
    private void initRegisterItemData(TabItemView _view, RegisterItemData itemData) {
        if (itemData == null) {
            return;
        }
        // Item types -1 and 0 leave the view as it was; any other type restyles it.
        if (itemData.getItemType() != -1 && itemData.getItemType() != 0) {
            _view.setNewStyleData(itemData);
        }
    }

    /**
     * 刷新当前选中的tab，强制跳转页面。
     */
    public void checkRegisterTabIndex(int tabId) {
        // An index of -1 means no tab matches the id, and nothing is redrawn or selected.
        int index = RegisterManager.getInstance().indexOfId(tabId);
        if (tagViews != null && index != -1 && index < tagViews.length) {
            initCheckItemView(tagViews[index], RegisterManager.getInstance().getRegisterById(tabId), false);
        }
    }

    /**
     * 刷新当前选中的tab，强制跳转页面。
     */
    public void checkRegisterTabIndex(String key) {
        int index = RegisterManager.getInstance().indexOfTag(key);
        if (tagViews != null && index != -1) {
            initCheckItemView(tagViews[index], RegisterManager.getInstance().getRegisterByTag(key), false);
        }
    }

    /**
     * 设置底部控件的背景
     */
    public void setRegisterTabBackgroundResource(int rId) {
        register_tab_llt.setBackgroundResource(rId);
    }

    /**
     * 设置底部控件的颜色
     */
    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    /**
     * 隐藏影线
     */
    public void hindSplitView() {
        if (split_line != null) {
            split_line.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部某一条数据
     */
    public void configRegisterTabByIndex(int tabId, RegisterItemData data) {
        // Redraws one tab with caller-supplied data without touching the selection or the cache.
        int index = RegisterManager.getInstance().indexOfId(tabId);
        if (tagViews != null && index != -1 && index < tagViews.length) {
            initRegisterItemData(tagViews[index], data);
        }
    }

    /**
     * 显示底部某一条数据
     */
    public void configRegisterTabByTag(String tag, RegisterItemData data) {
        int index = RegisterManager.getInstance().indexOfTag(tag);
        if (tagViews != null && index != -1) {
            initRegisterItemData(tagViews[index], data);
        }
    }

    /**
     * 获取当更Tab VIew
     */
    public TabItemView getCurrentTabView() {
        // Null until initViewUI has built the first tab.
        return currItemView;
    }

    /**
     * 获取当更Register Data
     */
    public RegisterData getCurrentRegisterData() {
        // currRegister is first set when initViewUI builds tab 0, so this depends on initViewUI
        // having found registers.
        return currRegister.getData();
    }

    /**
     * 返回广告FrameLayout ResId
     */
    public int getAdvFragmentLayoutResId() {
        return com.hello.pet.R.id.fl_adv;
    }

    /**
     * Binds one item view to its register. Single and double clicks both call clickItemView and
     * differ only in the isDoubleClick flag.
     */
    private class OnRegisterClickListener implements TabItemView.OnClickListener {
        private TabItemView itemView;
        private ITabRegister register;

        public OnRegisterClickListener(TabItemView itemView, ITabRegister register) {
            this.itemView = itemView;
            this.register = register;
        }

        @Override
        public void onClick(View v) {
            clickItemView(itemView, register, false);
        }

        @Override
        public void onDoubleClick(View v) {
            clickItemView(itemView, register, true);
        }
    }
}
