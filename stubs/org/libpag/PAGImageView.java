/*
 * The pause method cancels the animator and sends onAnimationCancel to the listeners, and the next
 * call to play starts again at frame 0. In libpag, pause holds the current position and play
 * resumes from it.
 */
package org.libpag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libpag's PAGImageView (the served one needs its native renderer): it plays a
 * composition's timeline (duration x repeat count, 0 = forever) and tells its listeners of start,
 * repeats, updates, end and cancel, but draws nothing of the animation itself.
 */
public class PAGImageView extends ImageView {
    public interface PAGImageViewListener {
        default void onAnimationStart(PAGImageView view) {
        }

        default void onAnimationEnd(PAGImageView view) {
        }

        default void onAnimationCancel(PAGImageView view) {
        }

        default void onAnimationRepeat(PAGImageView view) {
        }

        default void onAnimationUpdate(PAGImageView view) {
        }
    }

    public interface PAGImageViewLoadListener {
        void onLoad(PAGFile file);
    }

    private static final int FRAME_RATE = 30;
    private final List<PAGImageViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;
    private long currentFrame;
    private ValueAnimator animator;

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGFile file) {
        stopAnimator(false);
        composition = file;
        currentFrame = 0;
    }

    public PAGFile getComposition() {
        return composition;
    }

    public boolean setPath(String path) {
        PAGFile f = PAGFile.Load(path);
        setComposition(f);
        return f != null;
    }

    /** Loads the file on a worker thread; the listener gets it (null when unreadable). */
    public void setPathAsync(String path, PAGImageViewLoadListener listener) {
        new Thread(() -> {
            PAGFile f = PAGFile.Load(path);
            new Handler(Looper.getMainLooper()).post(() -> setComposition(f));
            if (listener != null) listener.onLoad(f);
        }, "pag-load").start();
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public int repeatCount() {
        return repeatCount;
    }

    public long numFrames() {
        // The rate is fixed at 30 frames per second, where libpag takes the frame count from the
        // file. With the one-second length this gives 30 frames, which play as frames 0 to 29.
        return composition == null ? 0 : composition.duration() * FRAME_RATE / 1_000_000L;
    }

    public void setCurrentFrame(long frame) {
        // The frame is only stored here and nothing is drawn, unlike libpag, which shows that
        // frame; play still starts from frame 0.
        currentFrame = frame;
    }

    public long currentFrame() {
        return currentFrame;
    }

    public void addListener(PAGImageViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PAGImageViewListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    public void play() {
        if (composition == null || isPlaying()) return;
        long frames = Math.max(1, numFrames());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(composition.duration() / 1000L);
        animator.setRepeatCount(repeatCount <= 0 ? ValueAnimator.INFINITE : repeatCount - 1);
        animator.addUpdateListener(a -> {
            currentFrame = (long) (a.getAnimatedFraction() * (frames - 1));
            for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationUpdate(this);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator a) {
                for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(PAGImageView.this);
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationRepeat(PAGImageView.this);
            }

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
                for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(PAGImageView.this);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (cancelled) return;
                for (PAGImageViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(PAGImageView.this);
            }
        });
        animator.start();
    }

    public void pause() {
        stopAnimator(true);
    }

    private void stopAnimator(boolean notify) {
        if (animator == null) return;
        ValueAnimator a = animator;
        animator = null;
        if (!notify) a.removeAllListeners();
        a.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator(false);
        super.onDetachedFromWindow();
    }
}
