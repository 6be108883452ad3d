/*
 * Scan screen base that uses the autoscan layout and lets subclasses customize the flashlight and
 * input-code buttons through abstract getters and a click hook. It does not read these from intent
 * extras. init binds the buttons after the parent has inflated the layout, then applies
 * visibility, icons and labels and creates the presenter. The scan view reports light changes
 * through onToggleLight, and onResume redraws the real light state. A non-cancelled result for
 * request code 1 is handed back to this screen's caller before the screen finishes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbstractScanWarpActivity extends BaseScanActivity implements View.OnClickListener, OpenLockPresenter.View {

    private static final String TAG = "AbstractScanWarpActivity";

    private LinearLayout flashlightLayout;
    private ImageView flashlightIcon;
    private TextView flashlightText;
    private LinearLayout inputCodeLayout;
    private ImageView inputCodeIcon;
    private TextView inputCodeText;
    private TopBar topBar;
    private OpenLockPresenter presenter;


    @Override
    protected void init() {
        super.init();
        // The parent init has already inflated the getCustomView layout into its container, so
        // these lookups find the buttons.
        topBar = (TopBar)findViewById(R.id.top_bar);
        initCustomTopBar(topBar);

        flashlightLayout = (LinearLayout)findViewById(R.id.open_flashlight_ll);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLight();
            }
        });
        // When showFlashlightView returns false the button is hidden outright; its click listener
        // stays attached either way.
        flashlightLayout.setVisibility(showFlashlightView() ? View.VISIBLE : View.GONE);
        flashlightIcon = (ImageView)findViewById(R.id.open_flashlight_iv);
        int customSourceId = getCustomFlashlightSourceId();
        // A source id of zero or less means no custom icon, so the layout's own icon stays.
        if(customSourceId > 0){
            flashlightIcon.setImageResource(customSourceId);
        }
        flashlightText = (TextView)findViewById(R.id.flashlight_tv);
        String customStr = getCustomFlashlightStr();
        // A null or empty custom string keeps the layout's own label.
        if(!TextUtils.isEmpty(customStr)){
            flashlightText.setText(customStr);
        }

        inputCodeLayout = (LinearLayout)findViewById(R.id.input_code_ll);
        inputCodeLayout.setOnClickListener(this);
        if (!showInputCodeView()) {
            inputCodeLayout.setVisibility(View.GONE);
            findViewById(R.id.space_view).setVisibility(View.GONE);
        } else {
            inputCodeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }
        inputCodeIcon = (ImageView)findViewById(R.id.input_code_iv);
        customSourceId = getCustomInputCodeSourceId();
        // Unlike the flashlight icon, a non-positive id here sets the default manual unlock icon
        // explicitly.
        if(customSourceId>0){
            inputCodeIcon.setImageResource(customSourceId);
        }else{
            inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        }
        inputCodeText = (TextView)findViewById(R.id.input_code_tv);
        customStr = getCustomInputCodeStr();
        // A null or empty custom string falls back to the manual open title resource.
        if(TextUtils.isEmpty(customStr)){
            inputCodeText.setText(R.string.title_manual_open_title);
        }else{
            inputCodeText.setText(customStr);
        }

        presenter = new OpenLockPresenterImpl(this, this);
        setPresenter(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the flashlight button from the camera's actual light state each time the screen
        // resumes.
        updateFlashlightState(isToggleLightOn());
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        super.onDestroy();
    }

    private void updateFlashlightState(boolean lightOn) {
            if (lightOn) {
                flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
                flashlightText.setText(R.string.scan_close_flashlight);
            } else {
                flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
                flashlightText.setText(R.string.scan_open_flashlight);
            }
    }

    @Override
    public void onToggleLight(boolean lightOn) {
        updateFlashlightState(lightOn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_code_ll:
                // If the subclass hook returns true, it has handled the click. Otherwise the
                // default manual unlock is sent with the subclass's bike number, API URL, instant
                // flag and scan service id.
                if(!onCustomInputCodeClick()){
                    String scanServiceId = getScanServiceId();
                    boolean instantResult = isInstantResult();
                    presenter.openManualUnlock(getBikeNo(),getApiUrl(), instantResult, scanServiceId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves this screen open, whatever the request code.
        if(resultCode==RESULT_CANCELED){
            return;
        }
        //需要关闭当前界面，把结果带到外面去处理
        if (requestCode == 1) {
            // Passes the child's result code and data on unchanged, for example RESULT_OK with its
            // extras, so this screen's caller receives them.
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 定制标题栏
     */
    protected abstract void initCustomTopBar(TopBar topBar);

    /**
     * @return 扫码结果为空时点开锁是否是立即获取结果
     */
    protected abstract boolean isInstantResult();

    /**
     * Used with getBikeNo only when the default input-code action runs.
     */
    protected abstract String getApiUrl();

    protected abstract String getBikeNo();

    /**
     * 展示闪光灯按钮
     */
    protected abstract boolean showFlashlightView();

    /**
     * @return 自定义闪光灯图标
     */
    protected abstract int getCustomFlashlightSourceId();

    /**
     * @return 自定义闪光灯文本
     */
    protected abstract String getCustomFlashlightStr();

    /**
     * 是否展示手动 开锁/输码等 按钮
     */
    protected abstract boolean showInputCodeView();

    /**
     * @return 自定义 输码开锁/手动开锁等 图标
     */
    protected abstract int getCustomInputCodeSourceId();

    /**
     * @return "输码开锁/手动操作等"文本描述
     */
    protected abstract String getCustomInputCodeStr();

    /**
     * @return 自定义"输码开锁/手动操作"点击回调
     */
    protected abstract boolean onCustomInputCodeClick();

    @Override
    protected int getCustomView() {
        // The parent inflates this layout into its custom view container. init expects it to
        // contain the flashlight, input-code, space and top bar views.
        return R.layout.scan_activity_openlock_autoscan_layout;
    }

    @Override
    protected String getScanServiceId() {
        return getIntent().getStringExtra("scan_id_k");
    }

}
