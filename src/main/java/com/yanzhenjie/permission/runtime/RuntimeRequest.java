package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.model.AlertMsgModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One runtime request: granted permissions are reported at once; permissions the user denied
 * before go through the rationale (when set and enabled); the rest are asked for through the
 * system dialog, shown by {@link PermissionActivity}.
 */
class RuntimeRequest implements PermissionRequest, RequestExecutor, IRationaleRequest {

    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private boolean rationaleEnabled = true;
    private AlertMsgModel alertMsg;

    RuntimeRequest(Context context) {
        this.context = context;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    @Override
    public PermissionRequest permission(String[]... groups) {
        for (String[] group : groups) permission(group);
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    @Override
    public PermissionRequest rationaleEnabled(boolean enabled) {
        this.rationaleEnabled = enabled;
        return this;
    }

    @Override
    public void setAlertMsg(AlertMsgModel model) {
        this.alertMsg = model;
    }

    @Override
    public void start() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
            return;
        }
        List<String> rationaleList = rationalePermissions(deniedList);
        if (rationaleEnabled && rationale != null && !rationaleList.isEmpty()) {
            rationale.showRationale(context, rationaleList, this);
        } else {
            request(false);
        }
    }

    @Override
    public void execute() {
        request(false);
    }

    @Override
    public void executeRationale(boolean rationale) {
        request(rationale);
    }

    @Override
    public void cancel() {
        dispatchResult();
    }

    private void request(boolean rationaleMode) {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
            return;
        }
        PermissionActivity.requestPermission(context, deniedList.toArray(new String[0]), alertMsg, rationaleMode,
                new PermissionActivity.RequestListener() {
                    @Override
                    public void onRequestCallback() {
                        dispatchResult();
                    }
                });
    }

    private void dispatchResult() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private void dispatchGranted() {
        if (granted != null) granted.onAction(new ArrayList<>(permissions));
    }

    private List<String> deniedPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private List<String> rationalePermissions(List<String> deniedList) {
        List<String> list = new ArrayList<>();
        if (context instanceof Activity) {
            for (String permission : deniedList) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) list.add(permission);
            }
        }
        return list;
    }
}
