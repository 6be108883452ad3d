/*
 * A CoordinatorLayout behavior that keeps its child at one of several stage heights measured from
 * the parent's bottom. onLayoutChild records the sheet and parent height, creates the
 * ViewDragHelper on first layout and offsets the child to the current stage. Touches then feed the
 * drag helper, whose callback clamps drags between the lowest and highest stage and, on release,
 * animates to the nearest stage through the settle runnable. Every move reports a 0–1 offset and a
 * state to the callbacks through dispatch. The clamp and drag range assume heights rise from index
 * 0 to the last.
 */
package com.cytavel.vehicle.ui.multistage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with several stages: the sheet shows the current stage's height (pixels from the
 * parent's bottom), can be dragged, and settles at the nearest stage when released.
 */
public class PHBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * States passed to callbacks; STATE_DRAGGING reaches only onSlide, the others also reach
     * onStateChanged.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_STAGE = 3;

    /** Hears the sheet move (offset 0: lowest stage, 1: highest) and settle. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset, int newState);
    }

    /**
     * Heights in px above the parent's bottom, lowest stage first.
     */
    private final List<Integer> stageHeights = new ArrayList<>();
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    /**
     * Stage the sheet rests at or is settling to; kept across setStageHeights while still in
     * range.
     */
    private int stageIndex;
    /**
     * Zero until the first layout; moveTo does nothing while it is zero.
     */
    private int parentHeight;
    private V sheet;
    private ViewDragHelper dragHelper;

    public PHBottomSheetBehavior() {
    }

    public PHBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> PHBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Throws unless the view sits in a CoordinatorLayout with this behavior set.
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof PHBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not laid out with a PHBottomSheetBehavior");
        }
        return (PHBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public void setStageHeights(List<Integer> heights) {
        stageHeights.clear();
        stageHeights.addAll(heights);
        // A shorter list resets to stage 0. Before the first layout, moveTo returns without moving
        // and onLayoutChild applies the stage later.
        if (stageIndex >= stageHeights.size()) {
            stageIndex = 0;
        }
        moveTo(stageIndex);
    }

    public List<Integer> getStageHeights() {
        // Returns the live list itself; changing it directly skips moveTo.
        return stageHeights;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(int index) {
        // Out-of-range indexes are ignored, including every index when no stages are set.
        if (index < 0 || index >= stageHeights.size()) {
            return;
        }
        stageIndex = index;
        moveTo(index);
    }

    private int topOf(int index) {
        // Example: parent 2000 px and stage 600 give top 1400. With no stages the top is 0.
        return parentHeight - (stageHeights.isEmpty() ? parentHeight : stageHeights.get(index));
    }

    private void moveTo(int index) {
        if (sheet == null || parentHeight == 0) {
            return;
        }
        // Offsets by the difference from the current top, so the sheet lands at the same place
        // whatever its position.
        ViewCompat.offsetTopAndBottom(sheet, topOf(index) - sheet.getTop());
        dispatch(STATE_STAGE);
    }

    private void dispatch(int state) {
        if (sheet == null) {
            return;
        }
        int lowest = stageHeights.isEmpty() ? 0 : topOf(0);
        int highest = stageHeights.isEmpty() ? 0 : topOf(stageHeights.size() - 1);
        // 0 at the lowest stage, 1 at the highest. Example: lowest top 1400, highest 400, sheet at
        // 900 gives 0.5. With one stage or none the offset is 0, so there is no division by zero.
        float offset = lowest == highest ? 0f : (float) (lowest - sheet.getTop()) / (lowest - highest);
        // Iterates a copy so a callback may add callbacks while being notified.
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, offset, state);
            if (state != STATE_DRAGGING) {
                callback.onStateChanged(sheet, state);
            }
        }
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The parent lays the child out first, then the child is shifted. This happens on every
        // layout pass, so each pass puts the sheet back at the current stage.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentHeight = parent.getHeight();
        if (dragHelper == null) {
            // Created once and bound to the parent.
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        ViewCompat.offsetTopAndBottom(child, topOf(stageIndex) - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        // Before the first layout there is no helper and nothing is intercepted.
        return dragHelper != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (dragHelper == null) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        // Consumes every touch once the helper exists.
        return true;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the sheet can be dragged, and only when stages are set.
            return child == sheet && !stageHeights.isEmpty();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The highest stage has the smallest top, so the top stays between topOf(last) and
            // topOf(0).
            return Math.max(topOf(stageHeights.size() - 1), Math.min(top, topOf(0)));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return topOf(0) - topOf(stageHeights.size() - 1);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Every pixel of movement is reported as dragging.
            dispatch(STATE_DRAGGING);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Nearest stage by distance of the top edge; a tie keeps the lower index, since only a
            // strictly closer stage replaces it. Velocity is not used.
            int nearest = 0;
            for (int i = 1; i < stageHeights.size(); i++) {
                if (Math.abs(topOf(i) - releasedChild.getTop()) < Math.abs(topOf(nearest) - releasedChild.getTop())) {
                    nearest = i;
                }
            }
            stageIndex = nearest;
            // true means motion remains, so the runnable posts frames until continueSettling
            // reports done and then sends STATE_STAGE.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topOf(nearest))) {
                dispatch(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, settle);
            } else {
                dispatch(STATE_STAGE);
            }
        }
    };

    /**
     * Re-posts itself once per animation frame while settling continues.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(sheet, this);
            } else {
                dispatch(STATE_STAGE);
            }
        }
    };
}
