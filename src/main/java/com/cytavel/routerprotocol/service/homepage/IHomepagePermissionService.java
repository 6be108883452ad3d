/*
 * Module hook told how the home screen's permission prompts ended. It hears when all were allowed,
 * allowed or denied separately for location, phone state and external storage, and a general user
 * denial.
 */
package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Told how the user answered the home screen's permission requests. */
public interface IHomepagePermissionService {
    void onAllHomePermissionAllowed(Context context);

    void onLocationPermissionAllowed(Context context);

    void onLocationPermissionDenied(Context context);

    void onPhoneStatePermissionAllowed(Context context);

    void onPhoneStatePermissionDenied(Context context);

    void onExternalStoragePermissionAllowed(Context context);

    void onExternalStoragePermissionDenied(Context context);

    void onUserDenied(Context context);
}
