/*
 * Stores the last version-check result as JSON in the default preferences under one key, and keeps
 * a per-version boolean flag recording that a suggested-update dialog was shown. Saving null
 * removes the stored result instead. isShowUpdateVersionDialog decodes the stored JSON on each
 * call, while hasPop and markSuggestUpdate share the flag key built from the prefix and the
 * version.
 */
package com.cytavel.userbundle.business.versionupdate.model.sp;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public class VersionCheckInfoUtils {

    private VersionCheckInfoUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The version is appended directly, e.g. version 2.3.0 gives the key duplicated_pop_key2.3.0.
     */
    static final String DUPLICATED_POP_KEY = "duplicated_pop_key";

    public static void save(Context context, Model model) {
        if (model != null) {
            SPHandle.getDefault(context).putString2("sp_version_info", JsonUtils.toJson(model));
        } else {
            clear(context);
        }
    }

    public static void clear(Context context) {
        SPHandle.getDefault(context).remove2("sp_version_info");
    }

    private static String getVersionCheckInfo(Context context) {
        return SPHandle.getDefault(context).getString("sp_version_info");
    }

    public static VersionCheckResult getVersionCheckResult(Context context) {
        return JsonUtils.fromJson(getVersionCheckInfo(context), VersionCheckResult.class);
    }

    public static boolean isShowUpdateVersionDialog(Context context) {
        String json = getVersionCheckInfo(context);
        // With nothing stored the answer is false without parsing.
        if (json == null) {
            return  false;
        }
        VersionCheckResult model = JsonUtils.fromJson(json, VersionCheckResult.class);
        // True only when the stored result has both a nonzero needRemind and a nonzero updateType.
        return model!= null && model.getNeedRemind() != 0 && model.getUpdateType() != 0;
    }

    public static boolean hasPop(Context context, VersionCheckResult info){
        if (info != null){
            // A result whose version is null reads the key ending in "null", following string
            // concatenation.
            return SPHandle.getDefault(context).getBooleanOrDefault(DUPLICATED_POP_KEY + info.getVersion(), false);
        }
        return false;
    }

    public static void markSuggestUpdate(Context context, VersionCheckResult info){
        // Only update type 1 with a non-empty version is recorded, so other types are never marked
        // as shown.
        if (info != null && !TextUtils.isEmpty(info.getVersion()) && info.getUpdateType() == 1){
            SPHandle.getDefault(context).putBoolean2(DUPLICATED_POP_KEY + info.getVersion(), true);
        }
    }

}
