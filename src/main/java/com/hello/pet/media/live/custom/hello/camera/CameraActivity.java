/*
 * Hosts the camera screen. It inflates activity_camera and, only on a fresh start, puts a
 * Camera2BasicFragment into the container view. The lifecycle callbacks report trace events to
 * LaunchManager and PageManger around their super calls. Where a begin/end pair is used, it
 * brackets the framework's work for that stage.
 */
package com.hello.pet.media.live.custom.hello.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.R;
import com.umeng.pagesdk.PageManger;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These trace calls run before super.onCreate, so the span they mark includes the
        // framework's setup and the fragment transaction below.
        LaunchManager.onTracePage(CameraActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // When state is being restored, the fragment manager brings back the earlier fragment
        // itself, so adding one here would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Camera2BasicFragment.newInstance())
                    .commit();
        }
        PageManger.onTracePageEnd(this,"onCreate", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this,"onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(CameraActivity.this, "page_onReStart", true);
        super.onRestart();

    }


    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this,"onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume", true);
        LaunchManager.onTracePage(CameraActivity.this, "page_onResume", false);

    }


    @Override
    protected void onStart() {
        // 跟踪本页面开始时间
        LaunchManager.onTracePage(CameraActivity.this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(CameraActivity.this, "page_onStop", true);
        super.onStop();
    }



}
