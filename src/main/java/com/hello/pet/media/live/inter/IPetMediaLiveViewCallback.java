package com.hello.pet.media.live.inter;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Told when the render surface of a live video view is ready or gone. */
public interface IPetMediaLiveViewCallback {
    void onSurfaceReady(SurfaceHolder holder, SurfaceView surfaceView);

    void onSurfaceDestroy(SurfaceHolder holder);
}
