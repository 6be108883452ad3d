/*
 * Shows a layout and reports lifecycle timing to two tracing libraries. Each traced callback
 * brackets its super call between a page begin mark and an end mark, and some also send a launch
 * trace.
 */
package com.hello.pet.media.convert.devtool;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.R;
import com.umeng.pagesdk.PageManger;

public class MainFFmpegActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the traced span includes the framework's own
        // creation work.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // The end mark comes after setContentView, so layout inflation is counted in the span.
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pet_media_convert_main);
        Log.v("pet","onCreate");
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onRestart() {
        // onRestart and onStop send only a launch trace, with no page begin and end pair.
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other launch traces, this one passes false and runs after super.onResume.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onPause() {
        // onPause gets page marks but no launch trace.
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
