/*
 * Robolectric tests of LocationManager. The first checks that the backup city code and area code
 * come from the "sp_last_location_city" preferences and are empty before anything is saved there.
 * The second starts location for a scene and enables background location. It then checks that a
 * service is started with a Notification whose channel exists in the app's NotificationManager.
 */
package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.hello.pet.testing.TestSupportKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupCityCodeTest {

    @Test
    public void backupCodesComeFromTheLastSavedLocation() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = LocationManager.getInstance();
        // without location permission initAppLocation only keeps the app context
        manager.initAppLocation(context);
        // Nothing has been saved yet, so the backup code is the empty string rather than null.
        assertEquals("", manager.getBackupCityCode());

        // commit() writes synchronously, so the getters below see "lastCityCode" and "lastAdCode"
        // without any wait.
        context.getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE).edit()
                .putString("lastCityCode", "0571").putString("lastAdCode", "330106").commit();
        // No second initAppLocation runs after the write, so the getters must read the preferences
        // when they are called.
        assertEquals("0571", manager.getBackupCityCode());
        assertEquals("330106", manager.getBackupAdCode());
    }

    @Test
    public void backgroundLocationRunsWithANotificationInAChannelOfTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The setup runs in this order before location starts: privacy is marked agreed, the app
        // start creates the channel, a GPS device is set up, then FOREGROUND_SERVICE is granted.
        PrivacyUtils.setPrivacyAgreed(app);
        CytaVelApp.cytaVelApp.onUserPrivacy(true); // the app's start, which makes its notification channel
        TestSupportKt.deviceWithGps();
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        LocationManager.getInstance().startLocation(app, "homepage_scene");
        LocationManager.getInstance().enableBackgroundLocation();

        // A one-element array lets the lambda below store what it finds, because a Java lambda
        // captures only effectively final locals.
        Notification[] shown = new Notification[1];
        // Polls for up to 10 000 ms over every started service intent and keeps any extra whose
        // value is a Notification, whatever its key.
        TestSupportKt.waitUntil("the location service started in the foreground", 10_000, () -> {
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                Bundle extras = started.getExtras();
                if (extras != null) for (String key : extras.keySet()) {
                    if (extras.get(key) instanceof Notification) shown[0] = (Notification) extras.get(key);
                }
            }
            return shown[0] != null;
        });
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Passes once NotificationManager knows a channel with the found notification's channel
        // id.
        TestSupportKt.waitUntil("the notification's channel", 10_000,
                () -> notifications.getNotificationChannel(shown[0].getChannelId()) != null);
    }
}
