/*
 * Share panel view that inflates a layout, turns a list of share type ids into clickable icons and
 * sends each click to registered item handlers and listeners. Subclasses map type ids to icon
 * drawables in configShareViewType, which runs during construction. Callers then pick the types to
 * show with setShareType and register handlers with addShareItemHandler. A click runs the
 * onShareItemClick hook, then the first handler that accepts the type, then the share click
 * listener with the stored source type. The cancel view forwards to the close listener.
 */
package com.cytavel.bundlelibrary.share.shareView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hello.pet.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareView extends LinearLayout {

    /**
     * Icon drawable resource per share type id, filled by subclasses through addShareItemConfig.
     */
    protected SparseIntArray shareTypeIconConfig;
    private List<Integer> shareTypes;
    private List<IShareItemHandler> shareItemHandlers;
    protected int sourceType;
    protected ViewGroup shareItemContainer;
    protected OnShareClickListener onShareClickListener;
    protected OnCloseClickListener onCloseClickListener;

    public BaseShareView(Context context) {
        this(context, null);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs inside the constructor, so shareLayout and configShareViewType are called before any
     * subclass field initializers have run, and overrides must not depend on subclass fields. The
     * layout must contain share_item_container and view_dialog_cancel, because the cancel view is
     * used without a null check.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(shareLayout(), this);
        shareTypeIconConfig = new SparseIntArray();
        shareTypes = new ArrayList<>();
        shareItemHandlers = new ArrayList<>();
        shareItemContainer = findViewById(R.id.share_item_container);
        findViewById(R.id.view_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCancel();
                }
            }
        });
        // Must stay after the SparseIntArray is created, because overrides fill it through
        // addShareItemConfig.
        configShareViewType();
    }

    protected int shareLayout(){
        return R.layout.view_base_share;
    }

    private void addShareItemViews() {
        for (int i = 0; i < shareTypes.size(); i++) {
            Integer shareType = shareTypes.get(i);
            // A type with no entry yields 0, SparseIntArray's default, so its icon shows no image.
            int iconRes = shareTypeIconConfig.get(shareType);
            addShareItemView(shareType, iconRes);
        }
    }

    protected void addShareItemConfig(int shareType, int shareIconRes) {
        this.shareTypeIconConfig.put(shareType, shareIconRes);
    }

    public void setShareType(List<Integer> shareTypes) {
        // Null or empty input is ignored, and the icons already shown stay.
        if (shareTypes == null || shareTypes.size() == 0) {
            return;
        }
        this.shareTypes.clear();
        // Copies the ids, so later changes to the caller's list don't alter this view.
        this.shareTypes.addAll(shareTypes);
        // Removes the old icons before rebuilding, so repeated calls don't stack duplicates.
        shareItemContainer.removeAllViews();
        addShareItemViews();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.onShareClickListener = listener;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.onCloseClickListener = listener;
    }

    protected abstract void configShareViewType();

    protected void onShareItemClick(int shareType) {
    }

    protected void addShareItemView(final int shareType, int iconRes) {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(iconRes);
        // Every icon gets weight 1, so a horizontal LinearLayout container splits its width
        // equally among them.
        iconView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f));
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareItemClick(shareType);
                // Handlers are tried in the order they were added, only the first whose canHandle
                // is true runs, and its return value is ignored. ShareCoreHandler also accepts
                // type 6, so registration order decides which handler gets that type.
                for (IShareItemHandler handler :
                        shareItemHandlers) {
                    if (handler.canHandle(shareType)) {
                        handler.handle(shareType);
                        break;
                    }
                }
                // Runs whether or not any handler matched the type.
                if (onShareClickListener != null) {
                    onShareClickListener.onChangeListener(shareType, sourceType);
                }
            }
        });
        shareItemContainer.addView(iconView);
    }

    public void addShareItemHandler(IShareItemHandler handler) {
        this.shareItemHandlers.add(handler);
    }

    public interface OnShareClickListener {

        void onChangeListener(int type, int sourceType);

    }

    public interface OnCloseClickListener {

        void onCancel();

    }
}
