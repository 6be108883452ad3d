package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;
import com.pet.mall.service.MallServiceInit;

/**
 * Registers the mall's data service with the pet service manager.
 */
public class MallTask extends Task {

    @Override
    public void run() {
        MallServiceInit.INSTANCE.init(mContext);
    }
}
