/*
 * Shows a horizontal row of PopupItemEntity options in a PopupWindow beside an anchor view and
 * reports which position was tapped. The items come from the constructor or from setItemData.
 * Callers set the anchor and, optionally, the options listener, modal flag and animation, then
 * call show. Each show dismisses the old window, builds a new view, adapter and PopupWindow in
 * initView, and places it in showPoP according to which half of the screen the anchor starts in. A
 * tap goes to OnOptionsItemClickedListener with its position, and the popup then hides.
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
import com.cytavel.ads.utils.DpUtils;

import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.ConversationViewAdapter;
import io.rong.imkit.widget.adapter.PopupItemEntity;
import io.rong.imkit.widget.adapter.PopupViewAdapter;

import java.util.List;

public class PetEditPopupDialog {
    private static final int ANCHORED_GRAVITY = (Gravity.START | Gravity.TOP);

    private final int VERTICAL_OFFSET;
    private final int BOTTOM_TAB_HEIGHT;

    private Context mContext;
    private PopupWindow mPopupWindow;
    private int clickX;
    private int clickY;
    private Point screenPoint;
    private View mPopView;
    private View mAnchorView;//显示相对位置的锚点View
    private RecyclerView recyclerView;
    private PopupViewAdapter.OnItemClickListener mItemClickListener;
    private List<PopupItemEntity> mItemData;//条目数据
    private boolean mModal;
    private int mPopAnimStyle;//动画样式
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;


    /**
     * Receives the adapter position of the tapped option in the item list.
     */
    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int option);
    }

    /**
     * Read at click time, so it may be set before or after show.
     */
    private OnOptionsItemClickedListener mItemClickedListener;

    /**
     * The item list may be null here, but show then throws unless setItemData supplies one.
     */
    public PetEditPopupDialog(Context context, List<PopupItemEntity> mItemData) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.mContext = context;
        VERTICAL_OFFSET = ScreenUtils.dip2px(context, 5);
        BOTTOM_TAB_HEIGHT = ScreenUtils.dip2px(context, 55);
        screenPoint = getScreenMetrics(context);
        this.mItemData = mItemData;
    }

    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }

    /**
     * @param ItemData
     */
    public void setItemData(List<PopupItemEntity> ItemData) {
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
     * Has an effect only when a window exists, that is, after show; before the first show the call
     * does nothing. Because each show creates a new PopupWindow, the listener must be set again
     * after every show.
     */
    public void setOnDismissListener(
            final PopupWindow.OnDismissListener onDismissListener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDismissListener.onDismiss();
                }
            });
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
        // The old window is dismissed before the click point and the views are replaced.
        hide();
        clickX = point.x;
        clickY = point.y;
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
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.chat_conversation_layout, null);
        recyclerView = mPopView.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);
        ConversationViewAdapter adapter = new ConversationViewAdapter(mContext, mItemData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A tap reports its position and hides the popup only when a listener is set; without one
        // the tap does nothing and the popup stays open. Long clicks return false, so they are not
        // consumed.
        adapter.setOnItemClick(new ConversationViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    hide();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mPopView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height and width are taken only on the first show whose measured list has a child, e.g.
        // 3 items with a first child 120 high give 360. Later shows keep those values.
        if (mPopupWindowHeight == 0 && recyclerView.getChildCount() > 0) {
            mPopupWindowHeight = mItemData.size() * recyclerView.getChildAt(0).getHeight();
        }
        if (mPopupWindowWidth == 0 && recyclerView.getChildCount() > 0) {
            mPopupWindowWidth = recyclerView.getChildAt(0).getWidth();
        }

        // WRAP_CONTENT on both axes lets the window take the measured size of the row.
        mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (0 != mPopAnimStyle) {
            mPopupWindow.setAnimationStyle(mPopAnimStyle);
        }
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(mModal);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PetEditPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }

    /**
     * 显示PopUpWindow，确定显示的位置
     */
    private void showPoP() {
        // Skips the show if the new window is already showing.
        if (isShowing()) {
            return;
        }
        Rect r = locateView(mAnchorView);
        // An anchor starting in the left half (left edge at most half the screen width) gets the
        // popup aligned to its left edge and lifted 64 dp from its bottom. Otherwise the popup is
        // shifted 80 dp left and lifted 80 dp. E.g. on a screen 1080 pixels wide, an anchor at
        // left 600 takes the second branch.
        if (r.left <= screenPoint.x / 2) {
            mPopupWindow.showAsDropDown(mAnchorView, 0, DpUtils.dip2px(-64));
        } else {
            mPopupWindow.showAsDropDown(mAnchorView, DpUtils.dip2px(-80), DpUtils.dip2px(-80));
        }
    }


    /**
     * Returns the view's bounds in screen pixels, or null for a null view or when
     * getLocationOnScreen throws NullPointerException.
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
        // Display metrics in pixels, with width as x and height as y.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

}
