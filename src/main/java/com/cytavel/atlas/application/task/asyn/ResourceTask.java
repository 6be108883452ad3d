/*
 * Registers an IAppResource with the shared resource holder so that other bundles can get the
 * launcher icon drawable id from it.
 */
package com.cytavel.atlas.application.task.asyn;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.main.appresource.HelloAppResourceHolder;
import com.cytavel.bundlelibrary.business.main.appresource.IAppResource;
import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {
    @Override
    public void run() {
        initResource();
    }

    private void initResource() {

        //设置App资源
        HelloAppResourceHolder.INSTANCE.setAppResource(new IAppResource() {
            // Returns a compiled resource id, not a loaded drawable.
            @Override
            public int getLauncherIcon() {
                return R.drawable.hello_bike_ic_launcher;
            }
        });
    }

    @Override
    public boolean needWait() {
        return true;
    }

}
