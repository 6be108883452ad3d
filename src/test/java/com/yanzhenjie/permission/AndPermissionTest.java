/*
 * Drives the runtime permission chain under Robolectric. When every asked permission is already
 * granted, start() calls onGranted at once with them. Otherwise start() launches
 * PermissionActivity from the host, and when that activity gets its result it calls only onDenied,
 * with the permissions still missing, and finishes.
 */
package com.yanzhenjie.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        // Granting through the application shadow before start() is what lets the chain answer
        // without opening the request screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<String> got = new ArrayList<>();
        AndPermission.with(app).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(got::addAll).onDenied(d -> got.add("denied")).start();
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA), got);
        assertTrue(AndPermission.hasPermissions(app, Manifest.permission.CAMERA));
    }

    @Test
    public void missingPermissionsAreAskedThenDenied() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> denied = new ArrayList<>();
        AndPermission.with(host).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted(g -> denied.add("granted")).onDenied(denied::addAll).start();
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        // RECORD_AUDIO is granted between the launch and the result, so only CAMERA is expected as
        // denied.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionActivity bridge = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        // Empty arrays are passed, so the expected split can only come from the current grant
        // state rather than from these arrays.
        bridge.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA), denied);
        assertTrue(bridge.isFinishing());
    }
}
