/*
 * Common base for screens: it sets the content layout, forwards lifecycle events to an optional
 * BasePresenter, and implements the shared view interfaces. Those interfaces are served with
 * toasts, one loading dialog and EasyBikeDialog alerts. onCreate fixes orientation, sets the
 * layout from getContentView, runs init, optionally tints the status bar, then starts the
 * presenter. Subclasses hand in a presenter and a view binding through the setters, and onDestroy
 * releases both. Most UI calls first check isFinishing or a destroyed flag, so nothing is shown on
 * a dying activity.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.util.OritentationUtils;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.router.utils.HelloUriParamsUtils;
import com.cytavel.support.router.utils.HelloSchemeUtils;
import com.cytavel.support.scheme.ISchemeSupport;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.rxlifecycle.RxLifecycleInterop;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AbstractFragmentActivity implements BaseView,
        CustomerAlertView,
        ErrorMessageView,
        LoadingMessageView,
        LoadingView,
        MessageView,
        ISchemeSupport {


    private Unbinder unbinder;
    private BasePresenter _presenter;


    /**
     * Used only for alertType 1, so at most one such alert is showing at a time.
     */
    private EasyBikeDialog baseDilaog;

    /**
     * Cleared by hideLoading, so the next showLoading builds a new dialog.
     */
    private HMUILoadingDialog loadingDialog;
    /**
     * Set in onDestroy and read by showLoading; toast(String) instead calls the framework
     * isDestroyed().
     */
    private boolean isDestroyed;


    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void setPresenter(BasePresenter presenter) {
        this._presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any layout work.
        OritentationUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);

        int layoutId = getContentView();
        // A layout id of 0 or below skips setContentView, leaving the subclass to set its own
        // view.
        if (layoutId > 0) setContentView(layoutId);

        init();


        if (isTintStatusBar()) tintStatusBar();

        // The presenter gets onCreate only if setPresenter was called before this point, for
        // example from init(); a presenter set later misses this event.
        if (_presenter != null) _presenter.onCreate();

    }

    /**
     * Ties an Rx stream to this activity's lifecycle through AutoDispose, with the provider
     * choosing the end event; autoDisposeOn ends it at the given event instead.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event event) {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this), event));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so overrides of useSystemFontSize must not rely on state set up
        // there. By default the context is wrapped with a fixed font size.
        if (useSystemFontSize()) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(SysUtils.createFixedFontContext(newBase));
        }
    }

    /**
     * 是否使用系统的字号
     *
     * @return true 使用 false 不使用
     */
    protected boolean useSystemFontSize() {
        return false;
    }


    private void tintStatusBar() {
        try {
            // Applied only on API 23 and above; any exception is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_W));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isTintStatusBar() {
        return false;
    }

    protected abstract int getContentView();

    /**
     * Runs after the layout is set and before tinting and presenter onCreate, so views can be
     * looked up here.
     */
    protected void init() {

    }

    @Deprecated
    protected <T extends View> T $(@IdRes int id) {
        return super.findViewById(id);
    }

    @Deprecated
    protected <T extends View> T $(View view, @IdRes int id) {
        return view.findViewById(id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (_presenter != null) _presenter.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (_presenter != null) _presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any showing loading dialog once the screen is no longer visible.
        hideLoading();
        if (_presenter != null) _presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and its reference dropped, then the view binding is released.
        isDestroyed = true;
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null) _presenter.onLowMemory();
    }

    protected void toast(@StringRes int resId) {
        if (isFinishing()) {
            return;
        }
        // Resolves the text and delegates; the destroyed and empty-message checks happen there.
        toast(getString(resId));
    }

    @Override
    public void finish() {
        // The fade is applied right after super.finish so it affects this exit; returning false
        // from hasTransition keeps the default animation.
        super.finish();

        if (hasTransition()) {
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        }
    }

    public void toast(String message) {
        // An empty message is dropped, and so is any exception from the toast widget.
        if (this.isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(message)) return;

        try {
            HMUIToast.toast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    @Override
    public void showLoading(String message) {
        if (this.isFinishing()) {
            return;
        }

        // A new dialog is built only when none exists or the current one is hidden. A showing
        // dialog is shown again with its old message: showLoading("A") then showLoading("B") still
        // shows "A".
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
            builder.setMessage(message);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
            // Checked after building but before show, so a destroyed activity does not display the
            // dialog.
            if (isDestroyed) return;
            loadingDialog.show();
        } else {
            if (isDestroyed) return;
            loadingDialog.show();
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading_msg));
    }

    @Override
    public void hideLoading() {

        // Dropping the reference lets the next showLoading use its new message.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showAlert(int alertType, CharSequence title, CharSequence content, String positiveText, String negativeText, CustomerAlertView.OnConfirmListener confirmListener, CustomerAlertView.OnCancelListener cancelListener) {
        if (this.isFinishing()) {
            return;
        }
        showAlert(alertType, title, content, positiveText, negativeText, confirmListener, cancelListener, null);
    }

    @Override
    public void showAlert(int alertType, CharSequence title, CharSequence content, String positiveText, String negativeText, final CustomerAlertView.OnConfirmListener confirmListener, final CustomerAlertView.OnCancelListener cancelListener, final CustomerAlertView.OnDismissListener dismissListener) {
        if (this.isFinishing()) {
            return;
        }

        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(title);
        // Message and buttons are added only for non-empty text, so null or "" leaves that button
        // out.
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        // Type 1 alerts are exclusive: while the stored dialog is showing, a new request is
        // dropped. Any other type creates a separate dialog on each call, so several can stack.
        if (alertType == 1) {
            if (baseDilaog == null || !baseDilaog.isShowing()) {
                baseDilaog = builder.create();
                if (dismissListener != null)
                    baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissListener.onDismiss();
                        }
                    });
                baseDilaog.show();
            }
        } else {
            EasyBikeDialog baseDilaog = builder.create();
            if (dismissListener != null)
                baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            baseDilaog.show();
        }
    }

    protected boolean isLogin() {
        // Logged in means the stored user token is non-empty; null and "" both count as logged
        // out.
        String token = DBAccessor.getInstance().getUserAccessor().getToken();
        return !TextUtils.isEmpty(token);
    }

    @Override
    public boolean isFromScheme(Intent intent) {
        Intent intent1 = getIntent();
        return HelloSchemeUtils.isFromScheme(intent1);
    }

    @Override
    public String getSchemeParam(Intent intent, String key) {
        return HelloUriParamsUtils.getParam(intent, key);
    }

    @Override
    public boolean getSchemeBooleanParam(Intent intent, String key, boolean defaultValue) {
        return HelloUriParamsUtils.getBooleanParam(intent, key, defaultValue);
    }


    /**
     * Enable window content transitions
     */
    protected void setupWindowAnimations() {
        // Lollipop and above use the same Visibility transition for reenter, return and exit;
        // older versions get the fade pending transition instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility visibility = getWindowTransition();
            getWindow().setReenterTransition(visibility);
            getWindow().setReturnTransition(visibility);
            getWindow().setExitTransition(visibility);
        } else {
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        }
    }

    /**
     * Default slides in from the start edge; subclasses may return another transition.
     */
    protected Visibility getWindowTransition() {
        Slide slide = new Slide();
        slide.setMode(Slide.MODE_IN);
        slide.setSlideEdge(GravityCompat.START);
        return slide;
    }

    public boolean hasTransition() {
        return true;
    }
}
