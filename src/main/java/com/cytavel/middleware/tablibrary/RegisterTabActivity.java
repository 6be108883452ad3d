package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

public class RegisterTabActivity extends AppCompatActivity {
    protected RegisterTabView registerTabView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.registerTabView = new RegisterTabView(this);
        setContentView(this.registerTabView);
    }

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

    public void setHomePagesEnabled(boolean z) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setHomePagesEnabled(z);
        }
    }

    public void selectRegisterTab(int i) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.checkRegisterTabIndex(i);
        }
    }

    public void selectRegisterTabByTag(String str) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.checkRegisterTabIndex(str);
        }
    }

    public void setRegisterTabBackground(int i) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundResource(i);
        }
    }

    public void setRegisterTabBackgroundColor(int i) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundColor(i);
        }
    }

    public void hideSplitView() {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.hindSplitView();
        }
    }

    public void configRegisterTabByIndex(int i, RegisterItemData registerItemData) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByIndex(i, registerItemData);
        }
    }

    public void configRegisterTabByTag(String str, RegisterItemData registerItemData) {
        RegisterTabView registerTabView = this.registerTabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByTag(str, registerItemData);
        }
    }

    public int getAdvFragmentLayoutResId() {
        RegisterTabView registerTabView = this.registerTabView;
        return registerTabView != null ? registerTabView.getAdvFragmentLayoutResId() : 0;
    }

    public FrameLayout getAdvFrameLayout() {
        RegisterTabView registerTabView = this.registerTabView;
        return (FrameLayout) (registerTabView == null ? null : registerTabView.findViewById(com.hello.pet.R.id.fl_adv));
    }

    public int getCurrentRegisterId() {
        RegisterTabView registerTabView = this.registerTabView;
        return registerTabView != null ? registerTabView.getCurrentRegisterData().getId() : -1;
    }
}
