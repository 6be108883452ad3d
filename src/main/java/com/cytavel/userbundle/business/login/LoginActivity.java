/*
 * Login screen that first runs a logout command, then shows either presenter-driven strategy
 * screens or, by default, a pet login fragment in content_fl. Static starters record whether the
 * launch follows an invalid token, and startClearTop also starts a new task and clears the
 * existing one. Back presses are ignored, so closeLogin is the exit path. The strategy, close and
 * Ali-login calls all go through the presenter that init creates.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.userbundle.business.login.listener.ILoginCallback;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenterImpl;
import com.cytavel.userbundle.pet.PetNormalLoginFragment;
import com.cytavel.userbundle.utils.UserUtils;

public class LoginActivity extends BaseActivity implements NewLoginPresenter.View, ILoginCallback {

    public static final String EXTRA_FROM_TOKEN_INVALID = "isFromTokenInValid";
    private boolean isStarted = true;
    public static void start(Context context){
        startFromTokenInvalid(context, false);
    }

    public static void startFromTokenInvalid(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FROM_TOKEN_INVALID, isFromTokenInValid);
        context.startActivity(intent);
    }

    /**
     * Per Android, NEW_TASK with CLEAR_TASK removes every activity already in the task, leaving
     * login as its only screen, and lets a non-Activity context start it.
     */
    public static void startClearTop(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_FROM_TOKEN_INVALID, isFromTokenInValid);
        context.startActivity(intent);
    }


    /**
     * Left empty so the system back action cannot dismiss the login screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void init() {
        super.init();
        // Runs on every init, before the activity registers itself and before either screen is
        // chosen.
        new LogoutCommandImpl(LoginActivity.this,null).execute();


        UserUtils.registerActivity(this, "login");
        // A caller naming the one-tap choice ("isOpenQuickLogin") gets the strategy screens.
        if (getIntent().hasExtra("isOpenQuickLogin")) {
            // This is the only place the presenter is created; the intent is handed over so the
            // presenter can decide what to show.
            presenter = new NewLoginPresenterImpl(this, this);
            presenter.handleIntent(getIntent());
            return;
        }
        FragmentManagementUtil.showFragment(this, getSupportFragmentManager(), R.id.content_fl, PetNormalLoginFragment.class,false);
    }

    @Override
    public Fragment getFragment(Class<? extends Fragment> clazz) {
        // Shows the requested fragment in the same content_fl container as the default pet
        // fragment, passing its class name as well.
        return FragmentManagementUtil.showFragmentInManager(this, getSupportFragmentManager(), R.id.content_fl, clazz,
                clazz.getName(), null, false);
    }

    @Override
    public void switchLoginStrategy(LoginStrategy curLoginStrategy) {
        presenter.switchLoginStrategy(curLoginStrategy);
    }

    @Override
    public void closeLogin() {
        // Cancels through the presenter first, then finishes, since back presses do nothing on
        // this screen.
        presenter.cancelLogin();
        finish();
    }

    /** The Alipay button, once the agreement is ticked. */
    public void onLoggedOut() {
        presenter.onAliLogin();
    }

    public void shouldShowFastLogin(){
    }

    @Override
    protected boolean isTintStatusBar() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_new_login;
    }

    NewLoginPresenter presenter;
}
