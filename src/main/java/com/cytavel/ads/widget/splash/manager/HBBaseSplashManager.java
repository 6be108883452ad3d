package com.cytavel.ads.widget.splash.manager;

import android.content.Context;
import android.view.View;

import com.cytavel.ads.base.BaseAdView;
import com.cytavel.ads.base.ImageLoadListener;
import com.cytavel.ads.base.OnAdSplashNewEventListener;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.template.HBAdVideoTemplate;

/**
 * Runs one shown splash creative: its countdown, skip button and interaction area, and tells the
 * ad view (its event listener) when it rendered, failed, ended or was clicked.
 */
public interface HBBaseSplashManager {
    void init(HBAdCreativeBean adCreativeBean, Context context);

    void showSplashView(BaseAdView baseAdView, View splashView, Number waitTime);

    void setOnAdEventListener(OnAdSplashNewEventListener listener);

    /** Managers that keep their listener private answer null. */
    default OnAdSplashNewEventListener getOnAdEventListener() {
        return null;
    }

    ImageLoadListener getImageLoadListener();

    HBAdVideoTemplate.VideoListener getVideoListener();

    void onResume();

    void onPause();

    void onDestroy();
}
