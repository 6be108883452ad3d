// Stand-in for the maker's device-info module (not in the project, not served): receives an
// advertising id (OAID) fetch result.
package com.cytavel.deviceinfo.callback;

public interface GetOAIDCallback {
    void onGetOAID(String oaid);
}
