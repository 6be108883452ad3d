/*
 * Shows a GLSurfaceView from the myegl layout, drawn by a NativeSimpleRenderer whose callbacks go
 * to native code. onCreate asks for an OpenGL ES 3 context before attaching the renderer. onPause
 * and onResume are forwarded to the view, so its render thread stops and restarts with the
 * activity. The lifecycle callbacks also report trace events to LaunchManager and PageManger.
 */
package com.hello.pet.media.live.custom.hello.dev;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.R;
import com.umeng.pagesdk.PageManger;

public class MyEGLActivity extends AppCompatActivity {
    private static final String TAG = "myegl";

    private GLSurfaceView glView;

    /**
     * Created along with the activity, but its callbacks run on the GLSurfaceView's render thread,
     * not the UI thread.
     */
    private NativeSimpleRenderer renderer = new NativeSimpleRenderer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(MyEGLActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myegl);
        glView = findViewById(R.id.glview);

        // Must come before setRenderer, because GLSurfaceView throws if the client version is set
        // once a renderer is attached.
        glView.setEGLContextClientVersion(3);
        glView.setRenderer(renderer);

        PageManger.onTracePageEnd(this,"onCreate", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this,"onPause", true);
        super.onPause();
        // GLSurfaceView needs these calls forwarded. While paused, its EGL context may be lost,
        // and onSurfaceCreated then runs again after onResume.
        glView.onPause();
        PageManger.onTracePageEnd(this,"onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(MyEGLActivity.this, "page_onReStart", true);
        super.onRestart();

    }


    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this,"onResume", true);
        super.onResume();
        glView.onResume();
        PageManger.onTracePageEnd(this,"onResume", true);
        LaunchManager.onTracePage(MyEGLActivity.this, "page_onResume", false);

    }


    @Override
    protected void onStart() {
        // 跟踪本页面开始时间
        LaunchManager.onTracePage(MyEGLActivity.this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(MyEGLActivity.this, "page_onStop", true);
        super.onStop();
    }
}
