/*
 * Tests run under Robolectric that check two things: the WeChat pay module learns how a payment
 * ended from the app's WXPayEntryActivity, and it registers its WeChat API with the configured app
 * id. The first test starts a payment with HBWXPayModule.doPay. It then packs a PayResp into a
 * Bundle, sends it through the SDK's MMessageActV2 channel and replays the recorded intent as the
 * entry activity. It reads the listener's recorded results only after the main looper has drained.
 * The second test puts an AllPayConfig into InitDataHolder, calls isSupportPay, then checks the
 * static HBWXPayModule.appId, and clears the config in a finally block.
 */
package com.cytavel.allpay.agentpay.paywx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cytavel.allpay.agentpay.listener.IAllPayListener;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.hello.pet.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** WeChat's pay response, sent back to the app's WXPayEntryActivity, ends the WeChat pay module's payment. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    @Test
    public void weChatsPayResponseReachesThePayModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One entry is added per listener callback, so the final string comparison also proves
        // that exactly one callback fired.
        final List<String> results = new ArrayList<>();
        HBWXPayModule module = new HBWXPayModule(activity);
        // no WeChat app on the host: the support check sets up the module's WeChat API and refuses; the test pays past it
        assertFalse(module.isSupportPay());
        module.setPayListener(new IAllPayListener() {
            @Override public void onPaySuccess(String channel) { results.add("paid"); }
            @Override public void onPayFail(int code, String msg) { results.add("fail " + code); }
            // The generic success and failure callbacks forward to the pay-specific ones, so
            // whichever path the module takes ends up in the same list.
            @Override public void onSuccess(String msg) { onPaySuccess(msg); }
            @Override public void onFail(int code, String msg) { onPayFail(code, msg); }
        });
        ComponentData order = new ComponentData();
        order.setChannel("wechat");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("prepayId", "wx-prepay-1");
        order.setExtra(extra);
        Bundle args = new Bundle();
        // putSerializable only accepts a Serializable, so ComponentData has to stay Serializable
        // for the order to travel in the Bundle this way.
        args.putSerializable("preOrderInfo", order);
        module.doPay(args);

        // WeChat answers "cancelled" through its SDK's channel to the app's entry activity
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args back = new MMessageActV2.Args();
        back.targetPkgName = activity.getPackageName();
        back.targetClassName = WXPayEntryActivity.class.getName();
        back.content = "weixin://pay";
        back.bundle = bundle;
        // send returns true once it has started the intent; Robolectric records the intent instead
        // of launching anything.
        assertTrue(MMessageActV2.send(activity, back));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Other intents may have been recorded first, so the loop skips them until one targets the
        // entry activity. If none does, getNextStartedActivity returns null and the test fails on
        // getComponent.
        while (!WXPayEntryActivity.class.getName().equals(sent.getComponent().getClassName())) {
            sent = shadowOf(activity).getNextStartedActivity();
        }
        // The entry activity handles the response during setup and finishes itself, which
        // isFinishing confirms.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get().isFinishing());
        // Draining the main looper runs any posted work, so a callback queued by the entry
        // activity has run before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail -1003]", results.toString());
    }

    @Test
    public void weChatIsRegisteredWithThePayConfigsAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllPayConfig config = new AllPayConfig();
        config.setAppId("wx-app-1");
        config.setPhone("13900000066");
        // InitDataHolder holds the config for the whole process, which is why the finally block
        // resets it to null for later tests.
        InitDataHolder.setAllPayConfig(config);
        try {
            new HBWXPayModule(activity).isSupportPay();
            assertEquals("wx-app-1", HBWXPayModule.appId);
        } finally {
            InitDataHolder.setAllPayConfig(null);
        }
    }
}
