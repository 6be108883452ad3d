/*
 * Builds one hint text for a permission request, with one line per recognised permission, each
 * line ending in a newline.
 */
package com.cytavel.atlas.permission;

import android.Manifest;
import android.content.Context;

import com.hello.pet.R;
import com.cytavel.atlas.application.App;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class PermissionRationaleUtil {

    public static String getRationaleMessages(String... permissions) {
        List<String> list = Arrays.asList(permissions);
        return buildRationaleMessage(list);
    }

    public static String buildRationaleMessage(List<String> permissions) {

        StringBuilder sb = new StringBuilder();
        // The strings come from the application context, so App must be set up before this is
        // called.
        Context context = App.getAppContext();

        // Lines follow this fixed order, not the input order. Duplicates in the input add nothing,
        // and unrecognised permissions or an empty list give an empty string.
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_read_storage_hint)).append("\n");
        }

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_write_storage_hint)).append("\n");
        }

        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sb.append(context.getString(R.string.app_permission_fine_location_hint)).append("\n");
        }

        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            sb.append(context.getString(R.string.app_permission_read_phone_state_hint)).append("\n");
        }

        return sb.toString();
    }
}
