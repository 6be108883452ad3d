/*
 * Concrete unlock scan screen that gives the autoscan layout to its parent and binds the
 * flashlight button, the input-code button and the top bar once that layout is inflated.
 * Flashlight taps toggle the camera light, and onFlashLightStateChange redraws the button's icon
 * and label when the light state is reported back. Tapping the input-code button starts the
 * parent's manual unlock flow.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.GuideShowUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;

public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener, OpenLockPresenter.View {

    private static final String TAG = "ScanCodeActivity";

    private LinearLayout flashlightLayout;
    private ImageView flashlightIcon;
    private TextView flashlightText;
    private LinearLayout inputCodeLayout;
    private ImageView inputCodeIcon;
    private TextView inputCodeText;
    private TopBar topBar;

    @Override
    protected String getScanServiceId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    protected void onCustomViewCreated() {
        // The parent init calls this after inflating the layout, so every lookup below finds its
        // view. The input-code views must be bound here because the parent then shows, hides and
        // labels them.
        initTopBar();

        flashlightLayout = (LinearLayout) findViewById(R.id.open_flashlight_ll);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFlashLightState();
            }
        });
        flashlightIcon = (ImageView) findViewById(R.id.open_flashlight_iv);
        flashlightText = (TextView) findViewById(R.id.flashlight_tv);

        inputCodeLayout = (LinearLayout) findViewById(R.id.input_code_ll);
        inputCodeLayout.setOnClickListener(this);
        inputCodeIcon = (ImageView) findViewById(R.id.input_code_iv);
        // Sets only the icon; setInputCodeMenuText fills in the label later.
        inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        inputCodeText = (TextView) findViewById(R.id.input_code_tv);
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                // Runs the onLeftClick hook, which is empty here and can be overridden, before
                // closing the screen.
                onLeftClick();
                finish();
            }
        });
        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                // Records a button-click tracking event, then shows the how-to-unlock guide with
                // its title, message and picture taken from resources.
                HiUBT.getInstance().track(new ClickButtonEvent(
                        "\u5e73\u53f0", "APP_\u626b\u7801\u5f00\u9501\u9875",
                        "APP_\u5982\u4f55\u5f00\u9501"));

                Intent intent = new Intent();
                intent.putExtra("title", getResources().getString(R.string.open_lock_detail));
                intent.putExtra("message", getResources().getString(R.string.open_lock_message));
                intent.putExtra("resId", R.drawable.pic_kaisuo);

                GuideShowUtils.getInstance().showGuide(OpenLockActivity.this,
                        getResources().getString(R.string.open_lock_detail),
                        getResources().getString(R.string.open_lock_message),
                        R.drawable.pic_kaisuo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the input-code button is handled; other view ids do nothing.
        switch (v.getId()) {
            case R.id.input_code_ll:
                openManualOpenLock();
                break;
        }
    }

    @Override
    protected void showInputCodeMenu() {
        inputCodeLayout.setVisibility(View.VISIBLE);
        // The space_view spacer is toggled together with the menu, so the gap beside it appears
        // and disappears with it.
        findViewById(R.id.space_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideInputCodeMenu() {
        inputCodeLayout.setVisibility(View.GONE);
        findViewById(R.id.space_view).setVisibility(View.GONE);
    }

    @Override
    protected void setInputCodeMenuText(String text) {
        inputCodeText.setText(text);
    }

    @Override
    protected void onFlashLightStateChange(boolean lightOn) {
        // The label offers the opposite action: while the light is on it reads as the
        // close-flashlight text.
        if (lightOn) {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
            flashlightText.setText(R.string.scan_close_flashlight);
        } else {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
            flashlightText.setText(R.string.scan_open_flashlight);
        }
    }

    protected void onLeftClick(){
    }

    @Override
    protected int getCustomizedLayoutId() {
        // The parent reads this id through getCustomView and inflates it into its custom view
        // container.
        return R.layout.scan_activity_openlock_autoscan_layout;
    }

}
