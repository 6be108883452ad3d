package com.yanzhenjie.permission;

/** The app's system settings page, opened so the user can grant permissions by hand. */
public final class Setting {

    private Setting() {
    }

    /** Called when the user comes back from the settings page. */
    public interface Action {
        void onAction();
    }
}
