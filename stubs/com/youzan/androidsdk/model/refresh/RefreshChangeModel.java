/* Stand-in for the Youzan shop SDK (not served): pull-to-refresh switch. */
package com.youzan.androidsdk.model.refresh;

public class RefreshChangeModel {
    private final boolean enable;

    public RefreshChangeModel(boolean enable) { this.enable = enable; }

    public boolean getEnable() { return enable; }
}
