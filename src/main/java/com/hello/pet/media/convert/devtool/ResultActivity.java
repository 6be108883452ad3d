/*
 * Shows the transcode duration passed in by the launching intent. It reports the same lifecycle
 * traces as MainFFmpegActivity, in the same order around each super call.
 */
package com.hello.pet.media.convert.devtool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.R;
import com.umeng.pagesdk.PageManger;

public class ResultActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    LaunchManager.onTracePage(this, "page_onCreate", true);
    PageManger.onTracePageBegin(this, "onCreate", true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pet_convert_activity_result);
    Intent startingIntent = getIntent();
    // The extra is read as a String. If it is absent, getStringExtra returns null and the label
    // shows "null" in place of a number.
    String transcodeTime = startingIntent.getStringExtra("transcodeTime");
    TextView textView = findViewById(R.id.text_view);
    // The text is a fixed prefix, then the raw value, then "s", with no formatting applied.
    textView.setText("耗时" + transcodeTime + "s");
    PageManger.onTracePageEnd(this, "onCreate", true);
  }

  /**
   * This only delegates to super, so no request or result code is handled here.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onRestart() {
    LaunchManager.onTracePage(this, "page_onReStart", true);
    super.onRestart();
  }

  /**
   * The page begin and end marks bracket only super.onStart, while the launch trace comes first.
   */
  @Override protected void onStart() {
    LaunchManager.onTracePage(this, "page_onStart", true);
    PageManger.onTracePageBegin(this, "onStart", true);
    super.onStart();
    PageManger.onTracePageEnd(this, "onStart", true);
  }

  @Override protected void onResume() {
    PageManger.onTracePageBegin(this, "onResume", true);
    super.onResume();
    PageManger.onTracePageEnd(this, "onResume", true);
    // This launch trace passes false and is sent after super.onResume, unlike the other launch
    // traces.
    LaunchManager.onTracePage(this, "page_onResume", false);
  }

  @Override protected void onPause() {
    PageManger.onTracePageBegin(this, "onPause", true);
    super.onPause();
    PageManger.onTracePageEnd(this, "onPause", true);
  }

  /**
   * onStop sends a launch trace but has no page marks.
   */
  @Override protected void onStop() {
    LaunchManager.onTracePage(this, "page_onStop", true);
    super.onStop();
  }

}
