/*
 * Initializes the payment module with an IToken that fetches the user's token and ticket from the
 * user database accessor.
 */
package com.cytavel.atlas.application.task.asyn;

import com.dalbelio.module.pay.CKPayment;
import com.dalbelio.module.pay.intf.IToken;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class PayTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<>();
        classes.add(DatabaseTask.class);
        return classes;
    }

    @Override
    public void run() {
        initPay();
    }


    private void initPay() {
        CKPayment.getInstance().init(new IToken() {
            @Override
            public String getToken() {
                return DBAccessor.getInstance().getUserDBAccessor().getToken();
            }

            @Override
            public String getTicket() {
                return DBAccessor.getInstance().getUserDBAccessor().getTicket();
            }
        });


    }

    @Override
    public boolean needWait() {
        return true;
    }

}
