// Stand-in for the maker's device-info module (not in the project, not served). The advertising
// id (OAID) comes from the phone maker's device service, which no host has: it is answered as
// not available (empty id, code -1). The status bar height is read from the system resources.
package com.cytavel.deviceinfo;

import android.content.Context;
import android.content.res.Resources;

import com.cytavel.deviceinfo.callback.GetOAIDCallback;

public final class DeviceInfoUtil {

    public static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();
    public static final Companion Companion = new Companion();

    private boolean enabled;

    public interface AdIdListener {
        void onAdId(String adId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Reads the advertising id when enabled; the listener gets null when there is none. */
    public void init(Context context, AdIdListener listener) {
        if (enabled && listener != null) {
            String oaid = Companion.getOaidInfo().getOaid();
            listener.onAdId(oaid.isEmpty() ? null : oaid);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static final class OaidInfo {
        private final String oaid;
        private final String code;

        OaidInfo(String oaid, String code) {
            this.oaid = oaid;
            this.code = code;
        }

        public String getOaid() {
            return oaid;
        }

        public String getCode() {
            return code;
        }
    }

    public static final class Companion {
        private static final OaidInfo NONE = new OaidInfo("", "-1");

        public boolean isFromCache() {
            return false;
        }

        public OaidInfo getOaidInfo() {
            return NONE;
        }

        public void fetchOaid(Context context, GetOAIDCallback callback) {
            callback.onGetOAID(NONE.getOaid());
        }
    }
}
