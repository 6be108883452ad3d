package com.yanzhenjie.permission.runtime;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

/** A runtime permission request being built, then started. */
public interface PermissionRequest {

    PermissionRequest permission(String... permissions);

    PermissionRequest permission(String[]... groups);

    PermissionRequest rationale(Rationale<List<String>> rationale);

    PermissionRequest onGranted(Action<List<String>> granted);

    PermissionRequest onDenied(Action<List<String>> denied);

    /** Whether permissions denied before go through the rationale first (on by default). */
    PermissionRequest rationaleEnabled(boolean enabled);

    void start();
}
