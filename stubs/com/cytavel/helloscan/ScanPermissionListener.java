// Stand-in for a listener of the maker's v2 scan SDK (com.cytavel.helloscan, not served).
package com.cytavel.helloscan;

public interface ScanPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
