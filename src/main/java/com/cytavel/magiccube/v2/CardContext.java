package com.cytavel.magiccube.v2;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel;
import com.cytavel.magiccube.v2.configs.MagicConfig;
import com.cytavel.magiccube.v2.js.IJsEngine;
import com.cytavel.magiccube.v2.node.IVNodeEngine;
import com.cytavel.magiccube.v2.reports.session.SessionResult;

/**
 * What one card shares with its nodes, templates and bridges: its config, JS engine, style and
 * layout, and its main-thread queue (tasks posted after destroy are dropped).
 */
public class CardContext {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;
    private MagicConfig magicConfig;
    private IJsEngine jsEngine;
    private StyleModel styleModel;
    private LayoutViewModel layoutModel;
    private IVNodeEngine vNodeEngine;
    /** 0: loaded from its style, 1: reloaded with new data. */
    private int loadType;

    public void post(Runnable runnable) {
        handler.post(() -> {
            if (!destroyed) runnable.run();
        });
    }

    public void postTask(Runnable runnable) {
        post(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!destroyed) runnable.run();
        } else {
            post(runnable);
        }
    }

    /** The session is the one of the card's current load. */
    public boolean validateSession(SessionResult session) {
        SessionResult current = magicConfig == null ? null : magicConfig.getSession();
        return current != null && current.isSameSession(session);
    }

    public void bindMagicConfig(MagicConfig config) {
        magicConfig = config;
    }

    /** Forgets the shown style, its layout and JS engine (the card shows another style next). */
    public void reset() {
        styleModel = null;
        layoutModel = null;
        jsEngine = null;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        reset();
    }

    public MagicConfig getMagicConfig() { return magicConfig; }
    public void setMagicConfig(MagicConfig magicConfig) { this.magicConfig = magicConfig; }
    public IJsEngine getJsEngine() { return jsEngine; }
    public void setJsEngine(IJsEngine jsEngine) { this.jsEngine = jsEngine; }
    public StyleModel getStyleModel() { return styleModel; }
    public void setStyleModel(StyleModel styleModel) { this.styleModel = styleModel; }
    public LayoutViewModel getLayoutModel() { return layoutModel; }
    public void setLayoutModel(LayoutViewModel layoutModel) { this.layoutModel = layoutModel; }
    public IVNodeEngine getVNodeEngine() { return vNodeEngine; }
    public void setVNodeEngine(IVNodeEngine vNodeEngine) { this.vNodeEngine = vNodeEngine; }
    public int getLoadType() { return loadType; }
    public void setLoadType(int loadType) { this.loadType = loadType; }
}
