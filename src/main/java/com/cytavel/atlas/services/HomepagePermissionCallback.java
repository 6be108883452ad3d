/*
 * Starts background initialisation work in response to homepage permission outcomes. Granting all
 * homepage permissions starts the UM task, and granting phone state starts client init. The
 * storage outcome starts the third-party auth task whether it was granted or denied. Location
 * results and user denial do nothing. Work goes either to the shared IO executor or to the
 * executor the task names for itself.
 */
package com.cytavel.atlas.services;

import android.Manifest;
import android.content.Context;

import app.cytavel.executor.DispatcherExecutor;

import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.permission.InitClientTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.cytavel.startup.task.Task;
import com.yanzhenjie.permission.AndPermission;

public class HomepagePermissionCallback implements IHomepagePermissionService {

    @Override
    public void onAllHomePermissionAllowed(Context ctx) {
        initUmeng(ctx);
    }

    @Override
    public void onLocationPermissionAllowed(Context ctx) {

    }

    @Override
    public void onLocationPermissionDenied(Context ctx) {

    }

    @Override
    public void onPhoneStatePermissionAllowed(Context ctx) {
        initClient(ctx);
    }

    @Override
    public void onPhoneStatePermissionDenied(Context ctx) {
        // Client init still runs on denial when READ_PHONE_STATE is held after all.
        if( AndPermission.hasPermissions(ctx, Manifest.permission.READ_PHONE_STATE)){
            initClient(ctx);
        }
    }

    @Override
    public void onExternalStoragePermissionAllowed(Context ctx) {
        taskRunOnIOThread(new HelloThirdPartyAuthTask(false));
    }

    @Override
    public void onExternalStoragePermissionDenied(Context ctx) {
        // Does the same work as on grant, so the auth task runs whatever the storage outcome.
        taskRunOnIOThread(new HelloThirdPartyAuthTask(false));
    }

    @Override
    public void onUserDenied(Context ctx) {
    }

    private void initUmeng(Context context){
        runOnIOThread(new UMTask(context));
    }

    private void initClient(Context context){
        runOnIOThread(new InitClientTask(context));
    }

    private void runOnIOThread(Runnable runnable){
        // Returns at once after submitting; the task's result and any failure are not observed
        // here.
        DispatcherExecutor.getIOExecutor().submit(runnable);
    }

    private void taskRunOnIOThread(Task task){
        // Submits to the executor the Task reports through runOn, which need not be the IO
        // executor despite this method's name.
        task.runOn().submit(task::run);
    }
}
