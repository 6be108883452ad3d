package io.rong.imkit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.hello.pet.R;
import io.rong.imkit.widget.TitleBar;

/**
 * Stand-in for the app's customised RongCloud IMKit base activity: a status bar placeholder, a title bar
 * (or, for system conversations, a plain bar with back and title) above the page content that setContentView puts in.
 */
public class RongBaseActivity extends AppCompatActivity {
    protected TitleBar mTitleBar;
    protected View mSystemBack;
    protected View mTopPlaceholder;
    protected View mTopBg;
    protected View mSystemBar;
    protected TextView mSystemTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.rc_base_activity_layout);
        mTitleBar = findViewById(R.id.rc_title_bar);
        mSystemBack = findViewById(R.id.rc_system_back);
        mTopPlaceholder = findViewById(R.id.rc_top_placeholder);
        mTopBg = findViewById(R.id.rc_top_bg);
        mSystemBar = findViewById(R.id.rc_system_bar);
        mSystemTitle = findViewById(R.id.rc_system_title);
        FrameLayout content = findViewById(R.id.rc_base_container);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }
}
