/*
 * Shows a list of PopupItemEntity rows in a PopupWindow placed beside an anchor view at a touch
 * point. Callers set the anchor, the item data and, optionally, a listener, an animation and
 * focus, then call show. show dismisses any open window, inflates and measures a new RecyclerView
 * content view, and positions it. The horizontal side depends on which half of the screen the
 * touch fell in, and the vertical side on whether the popup fits below the anchor.
 */
package com.pet.chat.widget.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.R;

import io.rong.imkit.picture.tools.ScreenUtils;

import java.util.List;

public class PopupWindowList {
    private int mPopAnimStyle;//popupWindow动画
    private PopupWindow mPopupWindow;
    private View mAnchorView;//指定PopupWindow的弹出的位置参照物
    private View mPopView;
    private List<PopupItemEntity> mItemData;
    private PopupViewAdapter.OnItemClickListener mItemClickListener;
    private Context mContext;
    /**
     * Gap in pixels between the popup and the anchor edge, derived from 10dp; on a 3.0-density
     * screen it is 30px.
     */
    private final int VERTICAL_OFFSET;

    private boolean mModal;//设置popupWindow是否获取焦点
    private Point screenPoint;//屏幕宽高
    /**
     * clickX is applied by showPoP as an x offset from the anchor's left edge.
     */
    private int clickX;
    private int clickY;
    private final int BOTTOM_TAB_HEIGHT;
    /**
     * The width is kept from the first show that produced a row, while the height is recomputed on
     * each show.
     */
    private int mPopupWindowWidth;//弹Layout宽
    private int mPopupWindowHeight;//弹Layout高

    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;
    private RecyclerView recyclerView;

    /**
     * Screen size and pixel offsets are read once here, so display changes after construction are
     * not reflected.
     */
    public PopupWindowList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.mContext = context;
        VERTICAL_OFFSET = ScreenUtils.dip2px(mContext, 10);
        BOTTOM_TAB_HEIGHT = ScreenUtils.dip2px(mContext, 55);
        screenPoint = getScreenMetrics(mContext);
    }

    /**
     * 设置需要显示PopupWindow的参考view
     *
     * @param view
     */
    public void setAnchorView(View view) {
        this.mAnchorView = view;
    }

    /**
     * 设置ListView要显示的数据
     */
    public void setItemData(List<PopupItemEntity> itemData) {
        this.mItemData = itemData;
    }

    /**
     * 设置popupWindow的显示动画
     */
    public void setPopAnimStyle(int animStyle) {
        this.mPopAnimStyle = animStyle;
    }

    /**
     * 设置popupWindow是否获取焦点
     */
    public void setModal(boolean modal) {
        this.mModal = modal;
    }

    /**
     * 判断popupWindow是否显示
     */
    public boolean isShowing() {
        // Returns false before the first show, since no window exists yet.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 隐藏popupWindow
     */
    public void hide() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置选择条目监听器
     */
    public void setOnItemClickListener(PopupViewAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 显示popupWindow
     *
     * @param clickPoint 显示popupWindow 的点击点
     */
    public void show(Point clickPoint) {
        this.clickX = clickPoint.x;
        this.clickY = clickPoint.y;
        // Builds a new PopupWindow on every call, dismissing and replacing the previous one. It
        // throws if no anchor or item data has been set.
        hide();
        initView();
        showPoP();
    }

    private void initView() {
        if (mAnchorView == null) {
            throw new IllegalArgumentException("PopupWindow show location view can  not be null");
        }

        if (mItemData == null) {
            throw new IllegalArgumentException("please fill ListView Data");
        }

        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pet_popup_layout, null);
        recyclerView = mPopView.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);
        PopupViewAdapter adapter = new PopupViewAdapter(mContext, mItemData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(mItemClickListener);

        // Measuring without constraints lets the RecyclerView lay out its rows, so the first child
        // can be read for its size below.
        mPopView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The height assumes every row is as tall as the first, for example 3 items × 48px =
        // 144px. It is recomputed on every show, so it follows the current item count.
        View firstChild = recyclerView.getChildAt(0);
        mPopupWindowHeight = firstChild == null ? 0 : (mItemData.size()) * firstChild.getHeight();

        // The width is set only while still zero, so later shows reuse the first width even if the
        // rows change; with no child, both sizes stay zero.
        if (mPopupWindowWidth == 0 && firstChild != null) {
            mPopupWindowWidth = firstChild.getWidth();
        }

        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //显示动画
        if (mPopAnimStyle != 0) {
            mPopupWindow.setAnimationStyle(mPopAnimStyle);
        }
        //设置弹出窗口外可点击
        mPopupWindow.setOutsideTouchable(true);

        // Whether the window takes focus comes from setModal, which must be called before show; it
        // defaults to false.
        mPopupWindow.setFocusable(mModal);

        // Gives the window an empty, non-null background; on older Android releases PopupWindow
        // only reacted to outside touches when a background was set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
    }

    /**
     * 显示popupWindow
     */
    private void showPoP() {
        if (isShowing()) {
            return;
        }
        // Below if the anchor's bottom plus the popup height stays under the screen height; for
        // example, 2200 + 144 = 2344 against a 2340px screen fails, so the popup opens above.
        Rect location = locateView(mAnchorView);
        //bottom有足够部分
        if (clickX <= (screenPoint.x) / 2) {
            //按住屏幕左侧
            if (location.bottom + mPopupWindowHeight < screenPoint.y) {
                mPopupWindow.showAsDropDown(mAnchorView, clickX, -VERTICAL_OFFSET);
            } else {
                // Opening above moves the popup up by the anchor height plus the popup height plus
                // the gap; for example, 100 + 144 + 30 gives -274.
                mPopupWindow.showAsDropDown(mAnchorView, clickX, -mAnchorView.getHeight() - mPopupWindowHeight - VERTICAL_OFFSET);
            }

        } else {
            if (location.bottom + mPopupWindowHeight < screenPoint.y) {
                // Right half: subtracting the cached width puts the popup's right edge at the
                // touch x, for example clickX 900 with width 300 gives an offset of 600.
                mPopupWindow.showAsDropDown(mAnchorView, clickX - mPopupWindowWidth, -VERTICAL_OFFSET);
            } else {
                mPopupWindow.showAsDropDown(mAnchorView, clickX - mPopupWindowWidth, -mAnchorView.getHeight() - mPopupWindowHeight - VERTICAL_OFFSET);
            }

        }

    }


    /**
     * Returns null for a null view or when getLocationOnScreen throws NullPointerException;
     * otherwise returns the view's screen rectangle.
     */
    public Rect locateView(View view) {
        if (view == null) return null;
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }
        Rect loc = new Rect();
        loc.left = location[0];
        loc.top = location[1];
        loc.right = loc.left + view.getWidth();
        loc.bottom = loc.top + view.getHeight();
        return loc;
    }

    /**
     * Pixel size in the current orientation, taken from the context's display metrics.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }
}
