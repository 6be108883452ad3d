/*
 * Hosts one of three video render targets inside a FrameLayout, chosen by player type in
 * initRenderView: an inflated SurfaceView for Hello, a GLSurfaceView for Pet, and a
 * TXCloudVideoView for any other type. Only the SurfaceView path reports surface lifecycle,
 * through the SurfaceHolder callbacks, to an IPetMediaLiveViewCallback. setCallback replays a
 * ready surface to a callback that is attached late. getRenderView returns whichever target
 * exists, and the lifecycle methods forward only to the TXCloudVideoView.
 */
package com.hello.pet.media.live.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.hello.pet.R;
import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.inter.IPetMediaLiveViewCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PetMediaLiveVideoView  extends FrameLayout implements SurfaceHolder.Callback {

    private View renderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, then read in setCallback; together
     * with surfaceHolder it tells whether a live surface can be handed out.
     */
    private volatile Boolean isReady = false;
    private SurfaceHolder surfaceHolder;
    private IPetMediaLiveViewCallback callback;

    GLSurfaceView glSurfaceView;
    SurfaceView sv;
    public PetMediaLiveVideoView(Context context) {
        super(context);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A target is built only while its field is null, so repeated calls for the same type add
     * nothing. Calls for different types can leave several targets in this layout at once.
     */
    public void initRenderView(Context context, PetMediaLivePlayerType playerType) {
        if (playerType == PetMediaLivePlayerType.Hello) {
            if (sv == null) {
                // With attachToRoot true, inflate adds the layout to this view and returns this
                // view, so the findViewById lookups search this FrameLayout.
                View v = LayoutInflater.from(context).inflate(R.layout.hello_render_view, this, true);
                sv = v.findViewById(R.id.hello_render_surface);
                SurfaceHolder holder = sv.getHolder();
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                View promptView = v.findViewById(R.id.hello_player_prompt);
                // The prompt is shown only for white-listed players; otherwise it keeps the
                // layout's own visibility.
                if (promptView != null && PetMediaModule.INSTANCE.isInLivePlayerWhiteList()) {
                    promptView.setVisibility(VISIBLE);
                }
            }
            return;
        }
        if (playerType == PetMediaLivePlayerType.Pet) {
            if (glSurfaceView == null) {
                glSurfaceView = new GLSurfaceView(context);
                // Requests an OpenGL ES 3 context; both this and the config chooser below must be
                // set before setRenderer is called.
                glSurfaceView.setEGLContextClientVersion(3);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(glSurfaceView, lp);
                // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
                // stencil; with the translucent holder format, this lets the GL surface carry
                // alpha.
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }
            return;
        }

        if (renderView == null) {
            renderView = new TXCloudVideoView(context);

            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Dropping the reference lets a later Pet initRenderView create a fresh GLSurfaceView, since a
     * GLSurfaceView accepts setRenderer only once.
     */
    public void removeGlSurfaceView() {
        if (glSurfaceView != null) {
            removeView(glSurfaceView);
            glSurfaceView = null;
        }
    }

    public boolean hasGlSurfaceViewCreated() {
        return glSurfaceView != null;
    }

    /**
     * Does nothing before the Pet target exists, so call it after initRenderView, and only once
     * per GLSurfaceView.
     */
    public void setGlSurfaceRender(GLSurfaceView.Renderer renderer) {
        if (glSurfaceView != null) {
            glSurfaceView.setRenderer(renderer);
        }
    }

    /**
     * Priority is the SurfaceView, then the GLSurfaceView, then the TXCloudVideoView; returns null
     * if none was created.
     */
    public View getRenderView() {
        if (sv != null) {
            return sv;
        }

        if (glSurfaceView != null) {
            return glSurfaceView;
        }
        return renderView;
    }

    /**
     * Only the TXCloudVideoView target takes these lifecycle calls; for the other targets they do
     * nothing.
     */
    public void onResume() {
        if (renderView instanceof TXCloudVideoView) ((TXCloudVideoView) renderView).onResume();
    }

    public void onPause() {
        if (renderView instanceof TXCloudVideoView) ((TXCloudVideoView) renderView).onPause();
    }

    public void onDestroy() {
        if (renderView instanceof TXCloudVideoView) ((TXCloudVideoView) renderView).onDestroy();
    }


    /**
     * Registered only on the Hello SurfaceView, so sv is the view passed along with the holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("live", "surfaceCreated = " + holder.getSurface());
        surfaceHolder = holder;
        isReady = true;
        if (callback != null) {
            callback.onSurfaceReady(holder, sv);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("live", "surfaceChanged = " + holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("live", "surfaceDestroyed = " + holder.getSurface());
        isReady = false;
        surfaceHolder = null;
        if (callback != null) {
            callback.onSurfaceDestroy(holder);
        }
    }

    /**
     * Replaying the ready event covers a callback set after the surface already exists, which
     * would otherwise miss surfaceCreated. Passing null clears the callback.
     */
    public void setCallback(IPetMediaLiveViewCallback callback) {
        this.callback = callback;
        if (isReady && surfaceHolder != null && callback != null) {
            callback.onSurfaceReady(surfaceHolder, sv);
        }
    }
}
