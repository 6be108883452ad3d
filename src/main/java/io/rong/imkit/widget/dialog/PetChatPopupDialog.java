/*
 * Shows a vertical list of ChatPopupItemEntity items in a PopupWindow beside an anchor view,
 * placed according to a click point. Callers set the anchor and the items, and optionally the
 * click listener, animation style and modal flag, then call show with the point. Each show
 * dismisses any earlier window and builds a fresh view, adapter and PopupWindow in initView.
 * showPoP then picks a side from the click x and a direction from the room below the anchor. The
 * setters take effect only on the next show.
 */
package io.rong.imkit.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.R;

import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.ChatPopupItemEntity;
import io.rong.imkit.widget.adapter.PopupViewAdapter;

import java.util.List;

public class PetChatPopupDialog {
    private static final int ANCHORED_GRAVITY = (Gravity.START | Gravity.TOP);

    /**
     * 5 dp converted to pixels once in the constructor; showPoP uses it as the vertical gap
     * between anchor and popup.
     */
    private final int VERTICAL_OFFSET;
    private final int BOTTOM_TAB_HEIGHT;

    private Context mContext;
    private PopupWindow mPopupWindow;
    private int clickX;
    private int clickY;
    /**
     * Screen size in pixels, taken once in the constructor, so showPoP does not see later size
     * changes.
     */
    private Point screenPoint;
    private View mPopView;
    private View mAnchorView;//显示相对位置的锚点View
    private RecyclerView recyclerView;
    private PopupViewAdapter.OnItemClickListener mItemClickListener;
    private List<ChatPopupItemEntity> mItemData;//条目数据
    private boolean mModal;
    private int mPopAnimStyle;//动画样式
    /**
     * Set by the first show that measured a child and kept after that, even if the items change.
     */
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;


    public PetChatPopupDialog(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.mContext = context;
        VERTICAL_OFFSET = ScreenUtils.dip2px(context, 5);
        BOTTOM_TAB_HEIGHT = ScreenUtils.dip2px(context, 55);
        screenPoint = getScreenMetrics(context);
    }

    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }

    /**
     * @param ItemData
     */
    public void setItemData(List<ChatPopupItemEntity> ItemData) {
        this.mItemData = ItemData;
    }

    public void setPopAnimStyle(final int popAnimStyle) {
        this.mPopAnimStyle = popAnimStyle;
    }

    public void setModal(final boolean modal) {
        this.mModal = modal;
    }

    /**
     * Returns true if the Popup Window is showing.
     *
     * @return true or false
     */
    public boolean isShowing() {
        return null != mPopupWindow && mPopupWindow.isShowing();
    }

    /**
     * Hide the PopUpWindow
     */
    public void hide() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置条目点击监听回调
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(
            final PopupViewAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 显示popupWindow
     */
    public void show(Point point) {
        // The click point is stored before hide and initView so that showPoP can read it; only x
        // affects placement.
        clickX = point.x;
        clickY = point.y;
        hide();
        initView();
        showPoP();
    }

    /**
     * Throws IllegalArgumentException when no anchor or no item list was set. An empty list passes
     * and gives a height of 0.
     */
    private void initView() {
        if (mAnchorView == null) {
            throw new IllegalArgumentException("PopupWindow show location view can  not be null");
        }
        if (mItemData == null) {
            throw new IllegalArgumentException("please fill ListView Data");
        }
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.chat_popup_layout, null);
        recyclerView = mPopView.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);
        PopupViewAdapter adapter = new PopupViewAdapter(mContext, mItemData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(mItemClickListener);
        // Measuring with UNSPECIFIED on both axes lets the list size itself to its content before
        // any window exists, so the first row's size can be read below.
        mPopView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is recomputed on every show, so it follows the current item list. For
        // example, 4 items 48px high give 192.
        View firstChild = recyclerView.getChildAt(0);
        mPopupWindowHeight = firstChild == null ? 0 : mItemData.size() * firstChild.getHeight();
        if (mPopupWindowWidth == 0 && firstChild != null) {
            mPopupWindowWidth = firstChild.getWidth();
        }

        // A new PopupWindow is made on every show, so settings made on an earlier window do not
        // carry over.
        mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (0 != mPopAnimStyle) {
            mPopupWindow.setAnimationStyle(mPopAnimStyle);
        }
        mPopupWindow.setOutsideTouchable(true);
        // Focusable only if setModal(true) was called before show.
        mPopupWindow.setFocusable(mModal);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

    }

    /**
     * 显示PopUpWindow，确定显示的位置
     */
    private void showPoP() {
        // After hide in show, the newly built window is not showing yet, so this guard does not
        // stop a normal show.
        if (isShowing()) {
            return;
        }
        Rect r = locateView(mAnchorView);
        // A click in the left half (clickX at most half the width) opens the popup rightwards from
        // clickX. A click in the right half shifts it left by the cached width, so the popup ends
        // at clickX. E.g. with a screen 1080 wide, clickX 700 and a width of 300, the x offset is
        // 400.
        if (clickX <= screenPoint.x / 2) {
            // The popup goes below the anchor if the anchor's bottom plus the popup height stays
            // under the screen height; otherwise it goes above, using an offset of minus the
            // anchor height, minus the popup height, minus the gap. E.g. bottom 1800, height 192
            // and screen 1920 give 1992, which is not under 1920, so it opens above.
            if ((r.bottom + mPopupWindowHeight) < screenPoint.y) {
                mPopupWindow.showAsDropDown(mAnchorView, clickX, -VERTICAL_OFFSET);
            } else {
                mPopupWindow.showAsDropDown(mAnchorView, clickX, -mAnchorView.getHeight() - mPopupWindowHeight - VERTICAL_OFFSET);
            }
        } else {
            if ((r.bottom + mPopupWindowHeight) < screenPoint.y) {
                mPopupWindow.showAsDropDown(mAnchorView, clickX - mPopupWindowWidth, -VERTICAL_OFFSET);
            } else {
                mPopupWindow.showAsDropDown(mAnchorView, clickX - mPopupWindowWidth, -mAnchorView.getHeight() - mPopupWindowHeight - VERTICAL_OFFSET);
            }
        }
    }


    /**
     * Returns the view's bounds in screen pixels, or null for a null view or when
     * getLocationOnScreen throws NullPointerException. E.g. a 300x120 view at (100, 1700) gives
     * left 100, top 1700, right 400, bottom 1820.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            //Happens when the view doesn't exist on screen anymore.
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * 获取当前屏幕尺寸大小
     */
    public static Point getScreenMetrics(Context context) {
        // Pixel size of the current display metrics, with width as x and height as y.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

}
