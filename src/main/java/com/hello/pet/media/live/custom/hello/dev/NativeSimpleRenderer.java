/*
 * Passes each GLSurfaceView renderer callback to a matching native method on the GL thread,
 * dropping the GL10 and EGLConfig arguments. The drawing itself happens in native code through the
 * EGL context that GLSurfaceView has made current.
 */
package com.hello.pet.media.live.custom.hello.dev;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeSimpleRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onDrawFrame();
    }


    public native void surfaceCreated();

    public native void surfaceChanged(int width, int height);

    public native void onDrawFrame();


}
