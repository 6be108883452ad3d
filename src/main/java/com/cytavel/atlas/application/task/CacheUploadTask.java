/*
 * Reports cache information to the server at most once per local calendar day. The last report
 * date is stored in the default shared preferences, and the report is skipped when that date
 * matches today. The task runs after NetTask and the dispatcher waits for it. If mContext is null
 * it does nothing.
 */
package com.cytavel.atlas.application.task;

import com.hello.pet.support.utils.ClearCacheUtil;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CacheUploadTask extends Task {

    private final String UPLOAD_DATA = "uploadData";

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(NetTask.class);
        return result;
    }

    @Override
    public void run() {
        if (mContext!=null) {
            String nowStamp = timeToDateYMD();
            SPHandle instance = SPHandle.getDefault(mContext);
            String date = instance.getStringOrDefault(UPLOAD_DATA, "");
            // On the first run of a day, the stored value is either an earlier day or "" on a
            // fresh install, so it differs from today and a report is sent. Later runs the same
            // day read back today's string and skip.
            if (!nowStamp.equals(date)) {
                ClearCacheUtil.INSTANCE.reportCacheInfo(mContext);
                // The date is written only after reportCacheInfo returns. If the report throws,
                // nothing is stored and the next run tries again.
                SPHandle.getDefault(mContext).putString2(UPLOAD_DATA, nowStamp);
            }
        }
    }

    public String timeToDateYMD() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // The format uses the device's default time zone, so the day changes at local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public boolean needWait() {
        return true;
    }
}
