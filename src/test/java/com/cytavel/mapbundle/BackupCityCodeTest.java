package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
        assertEquals("", manager.getBackupCityCode());

        context.getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE).edit()
                .putString("lastCityCode", "0571").putString("lastAdCode", "330106").commit();
        assertEquals("0571", manager.getBackupCityCode());
        assertEquals("330106", manager.getBackupAdCode());
    }
}
