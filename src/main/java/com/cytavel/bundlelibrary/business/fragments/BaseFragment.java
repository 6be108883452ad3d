/*
 * Abstract base for the app's fragments. It wraps the subclass layout in a new FrameLayout root,
 * binds ButterKnife to it, and runs initView before the presenter's onCreate. After that it relays
 * resume, pause, stop, hide and destroy events to an optional presenter, gated by whether this
 * fragment and its BaseFragment parents are added and shown. Loading, toast and alert requests go
 * to a BaseActivity host when there is one, or to dialogs the fragment owns. Child fragments,
 * local or fetched by action through RemoteFactory, are placed by FragmentManagementUtil, and
 * AutoDispose converters tie Rx streams to the fragment lifecycle.
 */
package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.fragments.Listener.FragmentVisibleListener;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.rxlifecycle.RxLifecycleInterop;

import java.util.List;

/**
 * Implements the common view interfaces so a presenter can ask for loading, messages and alerts;
 * subclasses must supply getContentViewId and initView.
 */
public abstract class BaseFragment extends Fragment implements CustomerAlertView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
    /**
     * May be null; every hook checks for it, and onDestroy clears it after calling onDestroy on
     * it.
     */
    protected BasePresenter _presenter;
    /**
     * Set in onAttach and never cleared here; all dialog and toast helpers read it.
     */
    public Activity mActivity;
    public FrameLayout mRootView;
    private Unbinder unbinder;
    /**
     * Holds only the latest type 1 alert, so another type 1 alert is skipped while this one is
     * showing.
     */
    private EasyBikeDialog baseDilaog;
    /**
     * Used only when the host activity is not a BaseActivity.
     */
    private HMUILoadingDialog loadingDialog;
    private FragmentVisibleListener fragmentVisibleListener;
    /**
     * A fresh instance per onCreateView, cancelled in onDestroyView, so work started on it does
     * not outlive the view.
     */
    protected CoroutineSupport coroutine;

    /**
     * onDestroy unbinds whatever is held here; onCreateView overwrites it whenever the layout id
     * is positive.
     */
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Receives the fragment returned by FragmentManagementUtil, which may be null.
     */
    protected interface OnRemoteFragmentLisenter {
        void onFragmentReady(Fragment fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before any view exists, so helpers called from initView already have an activity.
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A null check covers the case where onCreateView never ran.
        if (null != coroutine) {
            coroutine.cancel();
        }
    }

    /**
     * Return 0 or a negative value to skip inflation and binding; initView still runs on the empty
     * root.
     */
    protected abstract int getContentViewId();

    protected abstract void initView(View rootView, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initView so subclasses can start work on it there.
        coroutine = new CoroutineSupport();

        mRootView = new FrameLayout(getContext());

        int contentViewId = getContentViewId();
        if (contentViewId > 0) {
            View child = null;
            // An inflation failure is printed and swallowed, which leaves the root empty while
            // binding and initView still run.
            try {
                // Inflating with a null parent drops the layout root's layout_ attributes; addView
                // then gives the child FrameLayout's default match_parent params.
                child = inflater.inflate(contentViewId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (child != null)
                mRootView.addView(child);
            // Binds against mRootView so fields find views inside the inflated child.
            unbinder = ButterKnife.bind(this, mRootView);
        }

        initView(mRootView, savedInstanceState);

        // A presenter set during initView gets onCreate here; one set after onCreateView returns
        // never receives it.
        if (_presenter != null) {
            _presenter.onCreate();
        }
        return mRootView;
    }

    @Override
    @Deprecated
    public void onResume() {
        super.onResume();
        // A fragment that is hidden, or that sits under a hidden BaseFragment parent, does not
        // resume its presenter when the activity resumes.
        if (isCanHandleActivityLife()) {
            onFragmentShow();
        }
    }

    @Override
    @Deprecated
    public void onPause() {
        super.onPause();
        // Uses the same gate as onResume, so pause reaches the presenter only for a fragment that
        // currently counts as shown.
        if (isCanHandleActivityLife()) {
            if (_presenter != null) {
                _presenter.onPause();
            }
        }
    }

    /**
     * 用于判断是否可以处理Activity的生命周期，为了解决解决Activity下子Fragment的生命周期回调的问题
     * 只有当子Fragment所在的Activity，父Fragment以及Fragment本身都可见，才可顺序传递回调
     */
    public boolean isCanHandleActivityLife() {
        // A fragment whose parent is not a BaseFragment passes when it is added and not
        // hidden. A top-level fragment passes only when it is added and not hidden. Under a
        // BaseFragment parent, the whole chain above must also pass.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return (isAdded() && !isHidden());
        } else if (parentFragment instanceof BaseFragment) {
            return ((BaseFragment) parentFragment).isCanHandleActivityLife()
                    && (isAdded() && !isHidden());
        } else {
            return (isAdded() && !isHidden());
        }
    }

    @Override
    @Deprecated
    public void onStop() {
        super.onStop();
        // Mirrors onResume: the presenter's onStop runs through onFragmentHide only when the
        // visibility chain passes.
        if (isCanHandleActivityLife()) {
            onFragmentHide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        // Unbinding happens here rather than in onDestroyView, so bound fields stay set between
        // view destruction and fragment destruction.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    @Deprecated
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children are notified first, then this presenter, then the listener. Example: hiding a
        // parent gives each added, visible BaseFragment child onHiddenChanged(true), which stops
        // its presenter and repeats for its own children.
        handlerHideChange(hidden);
        // Unlike onResume and onStop, this path calls onFragmentShow or onFragmentHide without the
        // isCanHandleActivityLife check.
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // NOTE: FragmentPagerAdapter + ViewPager 模式下管理 Fragment 生命周期
        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onUserVisibleHintChanged(isVisibleToUser);
        }
    }

    /**
     * Only children that are added and not hidden themselves are notified. A child that is already
     * hidden therefore gets no extra onStop, and it is not resumed when the parent is shown again.
     */
    private void handlerHideChange(boolean hidden) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && !f.isHidden()) {
                    f.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * Looks only at the direct parent, not at further ancestors: the result is false when the
     * parent is not visible, otherwise this fragment's own isVisible.
     */
    private boolean isVisibleOnScreem() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return isVisible();
        } else if (parentFragment.isVisible()) {
            return isVisible();
        } else {
            return false;
        }
    }

    /**
     * Subclasses that override this should call super to keep the presenter's onResume.
     */
    public void onFragmentShow() {
        if (_presenter != null) {
            _presenter.onResume();
        }
    }

    public void onFragmentHide() {
        if (_presenter != null) {
            _presenter.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null){
            _presenter.onLowMemory();
        }
    }

    public void setPresenter(BasePresenter _presenter) {
        this._presenter = _presenter;
    }

    @Override
    public void showLoading() {
        // getString throws IllegalStateException when the fragment is not attached.
        showLoading(getString(R.string.loading_msg));
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Skips when the activity is null or finishing, so no window is shown on a dying activity.
        if (isActivityFinish()) {
            return;
        }
        // With a BaseActivity host, the activity owns the loading dialog and fragments share it.
        if (mActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mActivity;
            activity.showLoading(loadingMsg);
        } else {
            // When a dialog is already showing, show() is called again and the new message is not
            // applied.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.show();
            } else {
                // Otherwise a new dialog is built with the message; back or an outside touch can
                // cancel it.
                HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getBaseActivity());
                builder.setMessage(loadingMsg);
                loadingDialog = builder.create();
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        // There is no finishing check here. In the fallback branch a dialog the user already
        // cancelled is not dismissed again, and the next showLoading replaces it.
        if (mActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mActivity;
            activity.hideLoading();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showError(String errorMessage) {
        toast(errorMessage);
    }

    public void toast(String message) {
        if (isActivityFinish()) {
            return;
        }
        // Null or empty messages are dropped silently.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Exceptions from the toast are printed and not rethrown.
            HMUIToast.toast(getBaseActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出框
     *
     * @param type            弹出类型，为 1 时同一时间只显示一个该类弹窗
     * @param title           标题
     * @param message         消息内容
     * @param confirmText     确认按钮文字
     * @param cancelText      取消按钮文字
     * @param confirmListener 确认按钮回调
     * @param cancelListener  取消按钮回调
     */
    @Override
    public void showAlert(final int type, CharSequence title, CharSequence message, String confirmText, String cancelText, final OnConfirmListener confirmListener, final OnCancelListener cancelListener) {
        if (isActivityFinish()) {
            return;
        }
        // Same dialog with no dismiss callback.
        showAlert(type,title,message,confirmText,cancelText,confirmListener,cancelListener,null);
    }

    @Override
    public void showAlert(final int type, CharSequence title, CharSequence message, String confirmText, String cancelText, final OnConfirmListener confirmListener, final OnCancelListener cancelListener, final OnDismissListener dismissListener) {
        if (isActivityFinish()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(mActivity);
        builder.setTitle(title);
        // The title is always set. The message and each button are added only when their text is
        // non-empty, so an empty confirmText means no confirm button.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A button whose listener is null still shows and only gets the dialog's own
                    // click behaviour.
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        // For type 1, a request made while the tracked dialog is showing is dropped along with its
        // listeners. Any other type builds a new, untracked dialog on every call.
        if (type == 1) {
            if (baseDilaog == null || !baseDilaog.isShowing()) {
                baseDilaog = builder.build();
                if (dismissListener!=null){
                    baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissListener.onDismiss();
                        }
                    });
                }
                baseDilaog.show();
            }
        } else {
            EasyBikeDialog dialog = builder.build();
            if (dismissListener!=null){
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * 判断Activity是否已经死亡
     */
    protected boolean isActivityFinish() {
        // True before onAttach because mActivity is still null then.
        return getBaseActivity() == null || getBaseActivity().isFinishing();
    }

    /**
     * Returns the reference stored in onAttach.
     */
    protected Activity getBaseActivity() {
        return mActivity;
    }


    /**
     * 判断该 Fragment 是否正在显示在主屏幕上
     */
    protected boolean isActive() {
        // Every check must hold. getGlobalVisibleRect then returns false if no part of the view is
        // on screen, for example when it is scrolled fully out of its parent.
        if (!isDetached() && !isHidden() && getView() != null && getView().isShown() && isVisible() && isResumed()) {
            return getView().getGlobalVisibleRect(new Rect());
        }
        return false;
    }

    public boolean isShow() {
        return isActive();
    }

    /**
     * 在指定容器中显示 Fragment,这个方法需要在该fragment实现对应的生命周期回调.
     *
     * @param containerId     放 Fragment 的 Layout 容器ID 必须被包含在 mRootView 中
     * @param fragmentClass   要显示的 Fragment 的类类型
     * @param fragmentManager 需要显示的 Fragment 的父FragmentManager
     */
    protected void showFragment(int containerId, Class<? extends Fragment> fragmentClass, FragmentManager fragmentManager) {
        // The tag defaults to the class's canonical name, so repeated calls for the same class
        // share one tag. getCanonicalName is null for anonymous and local classes.
        showFragment(containerId, fragmentClass, fragmentManager, fragmentClass.getCanonicalName(), null);
    }

    /**
     * 在指定容器中显示 Fragment,这个方法需要在该fragment实现对应的生命周期回调.
     *
     * @param containerId     放 Fragment 的 Layout 容器ID 必须被包含在 mRootView 中
     * @param fragmentClass   要显示的 Fragment 的类类型
     * @param fragmentManager 需要显示的 Fragment 的父FragmentManager
     * @param tag             stackActionName action name
     * @param bundle          bundle info
     */
    @Nullable
    public Fragment showFragment(int containerId, Class<? extends Fragment> fragmentClass, FragmentManager fragmentManager, String tag, Bundle bundle) {
        // Closes the keyboard before the container content changes.
        hideSoftInput();
        return FragmentManagementUtil.showFragmentInManager(getActivity(), fragmentManager, containerId, fragmentClass, tag, bundle, false);
    }

    /**
     * 在指定容器中显示远程Fragment,这个方法需要在该fragment实现对应的生命周期回调.
     *
     * @param action          跨模块调用方法的 URL
     * @param containerId     放 Fragment 的 Layout 容器ID 必须被包含在 mRootView 中
     * @param fragmentManager 需要显示的 Fragment 的父FragmentManager
     * @param bundle          传递的参数
     * @param listener        fragment 加载完成后的事件回调
     */
    protected void showRemoteFragment(String action, int containerId, FragmentManager fragmentManager, Bundle bundle, OnRemoteFragmentLisenter listener) {
        // The activity is captured at request time, while the callback reads getActivity() again
        // when the remote fragment is ready.
        FragmentActivity activity = getActivity();
        Intent request = new Intent(action);
        RemoteFactory.OnRemoteStateListener helper = new RemoteFactory.OnRemoteStateListener() {
            @Override
            public void onRemotePrepared(IRemoteContext remoteInstance) {
                // Any other IRemoteContext implementation would throw ClassCastException here.
                RemoteFragment fragment = (RemoteFragment) remoteInstance;
                showFragmentOnPrepared(fragment);
            }

            public void showFragmentOnPrepared(RemoteFragment fragment) {
                hideSoftInput();
                // The action string doubles as the tag, so one action maps to one tag in the
                // manager.
                Fragment f = FragmentManagementUtil.showFragmentInManager(getActivity(), fragmentManager, containerId, fragment.getTargetFragment(), action, bundle, false);
                if (listener != null) {
                    listener.onFragmentReady(f);
                }
            }

            @Override
            public void onFailed(String reason) {
                // A failure is only logged, and the listener is not called.
                Log.d("onFailed", reason);
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, activity, request, helper);
    }

    protected void hideSoftInput() {
        // Needs an attached activity, since a null getBaseActivity throws here.
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden. HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED open.
        if (getBaseActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected boolean isLogin() {
        // Logged in means the stored user info holds a non-empty token.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserInfoAccessor().getToken());
    }

    public void setFragmentVisibleListener(FragmentVisibleListener fragmentVisibleListener) {
        // The listener receives hidden changes after this fragment's own handling, plus
        // user-visible hint changes from a ViewPager setup.
        this.fragmentVisibleListener = fragmentVisibleListener;
    }

    //region RxJava解绑
    /**
     * 跟随 Fragment 生命周期解绑
     */
    protected <T>AutoDisposeConverter<T> autoDispose() {
        // Disposes at the lifecycle event that pairs with the one where the subscription happened,
        // for example subscribe in onStart and dispose in onStop.
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    /**
     * 使用指定事件解绑
     */
    protected <T>AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event event) {
        // Disposes at the given event no matter when the subscription happened.
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this), event));
    }
    //endregion
}
