/*
 * Shows a third-party authorization screen. The confirm, agreement and cancel clicks are each
 * recorded as a click event first. Confirm then asks the presenter to authorize with authType,
 * agreement asks it to open protocolUrl, and cancel closes the screen. Page-in is tracked on each
 * resume. buildHighlightedText colors and bolds the app name inside a given text, assuming the
 * name starts at index 4.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.ThirdAuth.presenter.UserThirdAuthPresenter;
import com.cytavel.userbundle.utils.UserUbtUtil;

import java.util.ArrayList;

public class UserThirdAuthActivity extends BaseBackActivity implements View.OnClickListener, UserThirdAuthPresenter.View {

    /**
     * Intent extra keys for the scope list, protocol link, third-party name, icon and platform.
     */
    public static final String AUTH_SCOPE_EXTRA = "authScope";
    public static final String PROTOCOL_LINK_EXTRA = "protocolLink";
    public static final String THIRD_NAME_EXTRA = "thirdName";
    public static final String THIRD_ICON_EXTRA = "thirdIcon";
    public static final String PLATFORM_EXTRA = "platform";
    private UserThirdAuthPresenter presenter;
    private ArrayList<String> scopeList = new ArrayList<>();
    private String protocolUrl = "";
    private String appName = "";
    private String authText = "";
    /**
     * Starts at 0, and that value is passed unchanged to presenter.authorize on confirm.
     */
    private int authType = 0;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activty_third_auth;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.topBar;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and ids other than the three listed do nothing.
        int id = v.getId();
        if(id == R.id.authOkTv){
            UserUbtUtil.trackClick("platform_eleme.authorization","platform_confirm.authorization",null);

            presenter.authorize(authType);
        }else if(id == R.id.agreementTv){
            UserUbtUtil.trackClick("platform_eleme.authorization","platform_check.authorization.contract",null);

            presenter.openProtocol(protocolUrl);
        }else if(id == R.id.authCancelTv){
            UserUbtUtil.trackClick("platform_eleme.authorization","platform_cancel.authorization",null);

            // Cancel only finishes the activity and makes no presenter call.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UserUbtUtil.trackPageIn("platform_eleme.authorization",null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-out is tracked on every pause, pairing with the page-in on each resume.
        UserUbtUtil.trackPageOut("platform_eleme.authorization",null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Spans both a color and bold style from index 4 to 4 plus the app name length; for example,
     * appName "Shop" covers characters 4 to 7. An empty or null name gives a zero-length span. The
     * source must be at least that long, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString buildHighlightedText(String source) {
        SpannableString result = new SpannableString(source);
        int appNameLength = TextUtils.isEmpty(appName) ? 0 : appName.length();
        int color = getResources().getColor(R.color.user_color_242729);
        int start = 4;
        result.setSpan(new ForegroundColorSpan(color), start, start + appNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new StyleSpan(Typeface.BOLD), start, start + appNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
