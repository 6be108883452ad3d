/*
 * Room entity for the modules table, with one row per module code, which is the primary key. Each
 * row holds the app version name it was stored under, the fetched data version and an optional
 * sign. ConfigCenterManager writes it through ModuleItemDao when a module is updated and reads it
 * back by lowercased code.
 */
package com.cytavel.configcenterclient.core;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One config module's stored version: code, app version it was fetched for, data version, sign. */
@Entity(tableName = "modules")
public class ModuleItem {
    @PrimaryKey
    @NonNull
    private String moduleCode = "";
    private String appVersion;
    private int dataVersion;
    private String sign;

    @NonNull
    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(@NonNull String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
