/*
 * Opens HBSignCommonReturnActivity with pay return links on the signapp scheme and records which
 * local broadcasts it sends. A balance sign success and a zhima apso cancel each broadcast their
 * own action. A zhima apso success broadcasts neither of the two watched actions. In all three
 * cases the activity is already finishing after create.
 */
package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignReturnTest {

    /**
     * The path is appended to the scheme's pay prefix. A new receiver and list are made for each
     * call, so each returned list holds only broadcasts sent after its own registration.
     */
    private List<String> open(String path) {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { got.add(i.getAction()); }
        };
        IntentFilter f = new IntentFilter("com.cytavel.pay.balance.sign.success");
        f.addAction("com.cytavel.pay.zhima.apso.cancel");
        LocalBroadcastManager.getInstance(app).registerReceiver(r, f);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("signapp://pay" + path));
        ActivityController<HBSignCommonReturnActivity> c =
                Robolectric.buildActivity(HBSignCommonReturnActivity.class, i).create();
        assertTrue(c.get().isFinishing());
        // LocalBroadcastManager delivers sendBroadcast through a main-looper handler, so the
        // looper is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void signReturnsBroadcastTheirResultAndFinish() {
        // get(0) throws if nothing was sent, so each of these two returns has to broadcast at
        // least once, and its first broadcast is checked.
        assertEquals("com.cytavel.pay.balance.sign.success", open("/settlebalance/sign/success").get(0));
        assertEquals("com.cytavel.pay.zhima.apso.cancel", open("/zhima/apso/cancel").get(0));
        // a success return of zhima sends nothing, the page just closes
        assertTrue(open("/zhima/apso/success").isEmpty());
    }
}
