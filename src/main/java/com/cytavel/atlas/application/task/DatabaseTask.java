/*
 * Opens the local databases and the storage-backed services once RxPlugin has run. It initializes
 * the main database and the environment database, the HTTP DNS register with beacon reporting
 * turned off, the location preferences, and the config center. AppEnvironmentTask depends on this
 * task, and ChatTask depends on that one in turn.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.httpdns.cache.BeaconConfig;
import com.cytavel.httpdns.dbflow.RegisterHelper;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTask extends MainTask {

    static final String TAG = "DatabaseTask,";
    private String envTag;

    public DatabaseTask(String envTag){
        this.envTag = envTag;
    }


    @Override
    public void run() {
        initDatabase();
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        // This is the first task after RxPlugin in the dependency chain.
        result.add(RxPlugin.class);
        return result;
    }

    private void initDatabase() {
        // The main database is opened first. ApmTask's provider later reads user info through
        // DBAccessor.
        DBHelper.init(mContext);
        HLEnvironmentManagerModule.initDatabase(mContext);

        RegisterHelper.INSTANCE.init(mContext);
        // Beacon reporting in the HTTP DNS cache is switched off right after its register is
        // initialized.
        BeaconConfig.INSTANCE.setEnabled(false);

        // Location preferences are loaded here. ApmTask's provider reads LocationManager for the
        // latitude, longitude and city.
        LocationManager.getInstance().initPreferences(mContext);

        // The config center is initialized last in this task.
        ConfigCenterManager.init(mContext);
    }
}
