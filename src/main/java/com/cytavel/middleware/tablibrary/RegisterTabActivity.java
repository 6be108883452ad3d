/*
 * Base activity whose entire content is a RegisterTabView created in onCreate. Callers and
 * subclasses drive the tab bar only through the methods here, each of which forwards to that view.
 * The public methods check the view for null and then do nothing or return 0, null or -1, so they
 * can be called before onCreate. The protected ones use the view directly and need onCreate to
 * have run.
 */
package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

public class RegisterTabActivity extends AppCompatActivity {
    /**
     * Protected so subclasses can reach the view directly. It stays null until onCreate.
     */
    protected RegisterTabView registerTabView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh view is built on every onCreate and becomes the whole content view, replacing
        // any earlier one.
        this.registerTabView = new RegisterTabView(this);
        setContentView(this.registerTabView);
    }

    /**
     * Unlike the public methods, these protected helpers do not check for null and fail if called
     * before onCreate.
     */
    protected void addPrivacyAgreementView(View view) {
        this.registerTabView.addAgreePrivacyView(view);
    }

    protected boolean hasRegisterTab() {
        return this.registerTabView.isHasRegisterTab();
    }

    public void initRegisterTabUI() {
        this.registerTabView.initViewUI();
    }

    protected void removePrivacyAgreementView() {
        this.registerTabView.removeAgreePrivacyView();
    }

    public void setHomePagesEnabled(boolean enable) {
        // The field is read once into a local so the null check and the call use the same
        // reference.
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setHomePagesEnabled(enable);
        }
    }

    public void selectRegisterTab(int tabId) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.checkRegisterTabIndex(tabId);
        }
    }

    public void selectRegisterTabByTag(String tag) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            // Selects by tag rather than by numeric id; the view resolves which tab the tag means.
            registerTabView.checkRegisterTabIndex(tag);
        }
    }

    public void setRegisterTabBackground(int resId) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundResource(resId);
        }
    }

    public void setRegisterTabBackgroundColor(int color) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundColor(color);
        }
    }

    public void hideSplitView() {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.hindSplitView();
        }
    }

    public void configRegisterTabByIndex(int tabId, RegisterItemData registerItemData) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByIndex(tabId, registerItemData);
        }
    }

    public void configRegisterTabByTag(String tag, RegisterItemData registerItemData) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByTag(tag, registerItemData);
        }
    }

    public int getAdvFragmentLayoutResId() {
        RegisterTabView registerTabView = this.registerTabView;
        // Returns 0, the value used for no resource id, when the view does not exist yet.
        return registerTabView != null ? registerTabView.getAdvFragmentLayoutResId() : 0;
    }

    public FrameLayout getAdvFrameLayout() {
        RegisterTabView registerTabView = this.registerTabView;
        // Searches inside the tab view only. The cast passes null through when the view is missing
        // or has no such child.
        return (FrameLayout) (registerTabView == null ? null : registerTabView.findViewById(com.hello.pet.R.id.fl_adv));
    }

    public int getCurrentRegisterId() {
        RegisterTabView registerTabView = this.registerTabView;
        // Returns -1 when there is no view. Otherwise it reports the id from the view's current
        // register data.
        return registerTabView != null ? registerTabView.getCurrentRegisterData().getId() : -1;
    }
}
