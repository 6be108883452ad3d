/*
 * A screen where the user types ID card digits into an input group, and the completed input goes
 * to a presenter for verification. start carries an optional name through the intent. init binds
 * the views, reads that name into the tip text, creates the presenter and registers for input
 * completion. The presenter can reset the field through clearInput. Leaving by back or the back
 * icon notifies the shared check-ID-card listener's onCancel.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenterImpl;

public class UserIdCardVerifyActivity extends BaseActivity implements IInputEditTextGroupPresenter.OnInputFinishedListener,
        UserIdCardVerifyPresenter.View{

    private UserIdCardVerifyPresenter presenter;

    private String userName;

    @BindView(R.id.tips_tv)
    TextView tipsTv;

    @BindView(R.id.captcha_et_group)
    InputEditTextGroup captchaInputEditTextGroup;

    /**
     * name may be null; the tip text then falls back to the generic description.
     */
    public static void start(Context context, String name){
        Intent intent = new Intent(context,UserIdCardVerifyActivity.class);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_idcard_verify;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }


    @Override
    protected void init() {
        super.init();
        // Binding must come first, because tipsTv and the input group are null until ButterKnife
        // fills them.
        setUnbinder(ButterKnife.bind(this));
        userName= getIntent().getStringExtra("name");
        presenter = new UserIdCardVerifyPresenterImpl(this,this);
        setPresenter(presenter);
        // Completed input flows to onInputFinished, which forwards it to presenter.verifyIdCard.
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activation waits 500 ms after init. The null check covers the field being cleared if the
        // screen is torn down within that delay.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);
        // With no name the generic description is shown; otherwise the name is inserted into the
        // formatted name description.
        tipsTv.setText(TextUtils.isEmpty(userName)?getString(R.string.user_str_check_id_card_desc):getString(R.string.user_str_check_id_card_name_desc,userName));
    }

    @OnClick(R.id.back_iv)
    public void onBackIvClick(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener is fetched from the static holder on every back press. It may be null when
        // no caller registered one, and then no cancel is reported.
        BaseAccountCheckIdCardListener listener = AccountCheckIdCardCallBackUtil.getListener();
        if(listener!=null){
            listener.onCancel();
        }
        finish();
    }

    @Override
    public void clearInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void onInputFinished(String inputText) {
        // The text is passed on unchanged; what happens after verification is left to the
        // presenter.
        presenter.verifyIdCard(inputText);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
