/*
 * Base activity that owns a CoroutineSupport for its lifetime and shows fragments obtained through
 * RemoteFactory. showRemoteFragment turns an action string into an Intent and requests a
 * RemoteFragment for it. Once that is prepared, it hides the soft keyboard and places the target
 * fragment into the given container through FragmentManagementUtil. Loaded fragments implementing
 * IBusinessFragment go to the initMapFragment hook.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.bundlelibrary.util.FragmentLoadListener;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

public abstract class AbstractFragmentActivity extends AppCompatActivity {

    protected CoroutineSupport coroutine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and cancelled in onDestroy, so work launched through it ends with
        // the activity.
        coroutine = new CoroutineSupport();
    }

    /**
     * Empty body: super is not called and this class writes nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 显示远程 fragment
     *
     * @param fragmentAction
     */
    public void showRemoteFragment(final String fragmentAction, final int containerId, final boolean isNeedAddBackStack) {
        // Uses this activity's own fragment manager and passes no data bundle.
        showRemoteFragment(fragmentAction, containerId, getSupportFragmentManager(), isNeedAddBackStack, null);
    }

    /**
     * 显示远程 fragment
     *
     * @param fragmentAction
     */
    public void showRemoteFragment(final String fragmentAction, final int containerId, final FragmentManager fragmentManager, final boolean addToBackStack, final Bundle data) {
        // 构建 intent
        final Intent intent = new Intent(fragmentAction);
        // 构建状态监听
        RemoteFactory.OnRemoteStateListener stateListener = new RemoteFactory.OnRemoteStateListener() {
            @Override
            public void onRemotePrepared(IRemoteContext iRemoteContext) {
                // The cast matches the class passed to requestRemote below.
                RemoteFragment remoteFragment = (RemoteFragment) iRemoteContext;
                showFragment(remoteFragment);
            }

            public void showFragment(RemoteFragment remoteFragment) {
                // Any open keyboard is dismissed before the fragment is shown.
                hideSoftInput();
                // Forwards the caller's container, action, data and back-stack flag; the remaining
                // literal arguments are the same for every remote fragment.
                FragmentManagementUtil.showFragment(AbstractFragmentActivity.this,
                        fragmentManager,
                        containerId,
                        remoteFragment.getTargetFragment(),
                        fragmentAction,
                        data,
                        false,
                        true,
                        addToBackStack,
                        -1,
                        -1,
                        new FragmentLoadListener() {
                            @Override
                            public void onFragmentLoaded(Fragment activeFragment) {
                                if (activeFragment != null && activeFragment instanceof IBusinessFragment) {
                                    IBusinessFragment businessFragment = (IBusinessFragment) activeFragment;
                                    initMapFragment(businessFragment);
                                }
                            }
                        });
            }

            @Override
            public void onFailed(String error) {
                // Failure is only logged; the caller receives no callback.
                Log.d("onFailed", error);
            }
        };
        // 启动远程 fragment
        RemoteFactory.requestRemote(RemoteFragment.class, this, intent, stateListener);
    }

    /**
     * Hook for each loaded IBusinessFragment; does nothing by default.
     */
    protected void initMapFragment(IBusinessFragment mapFragment) {

    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view, whose window token identifies the window to hide the keyboard
        // from.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        coroutine.cancel();
    }
}
