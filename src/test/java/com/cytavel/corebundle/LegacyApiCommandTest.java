/*
 * Checks that a request built on ApiRequest is posted to a local gateway stub and that the reply
 * reaches the ApiCallback. On success the reply arrives as a typed Balance; on failure it arrives
 * as a code and a message. Each test starts the stub, registers a handler for the action name,
 * then builds and executes the command. It then polls the main looper through await until a
 * callback has written into the shared result array.
 */
package com.cytavel.corebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.hello.pet.gatewaystub.GatewayStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyApiCommandTest {

    /**
     * Target type for the reply data: the fields guid and cents match the keys the stub handler
     * puts into its data map.
     */
    public static class Balance {
        public String guid;
        public int cents;
    }

    static class BalanceRequest extends ApiRequest<Balance> {
        BalanceRequest(String rootUrl) {
            super("user.account.balance", rootUrl);
            // The success test's handler reads systemCode from the posted request, so "62" comes
            // back inside guid as "62-user".
            setSystemCode("62");
        }
    }

    /**
     * Slot 0 receives the Balance from onSuccess; slot 1 receives the failure text or "cancel".
     * This lets a test tell which callback ran.
     */
    private final Object[] result = new Object[2];

    private ApiCallback<Balance> callback() {
        return new ApiCallback<Balance>() {
            @Override public void onSuccess(Balance balance) { result[0] = balance; }

            @Override public void onFailed(int errorCode, String msg) { result[1] = errorCode + ":" + msg; }

            @Override public void onCanceled() { result[1] = "cancel"; }

            // Always answers false, so the callback never reports its owner as gone.
            @Override public boolean isDestroy() { return false; }
        };
    }

    /**
     * Runs at most 200 rounds of 20 ms, about 4 s, and stops as soon as either slot is set. Each
     * round idles the main looper so callbacks posted there run. On timeout it returns quietly and
     * the following asserts fail.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestIsPostedAndTheReplyDataTypedForTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HLEnvironmentManagerModule.initDatabase(context);
        String url = GatewayStub.start();
        // The handler echoes the request's systemCode into guid and returns 1250 cents, so both
        // fields prove the mapping.
        GatewayStub.on("user.account.balance", (request, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("guid", request.get("systemCode").getAsString() + "-user");
            data.put("cents", 1250);
            return data;
        });
        new BalanceRequest(url).buildCmd(context, callback()).execute();
        await();
        Balance balance = (Balance) result[0];
        assertEquals("62-user", balance.guid);
        assertEquals(1250, balance.cents);
    }

    @Test
    public void errorCodeOfTheReplyReachesOnFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HLEnvironmentManagerModule.initDatabase(context);
        String url = GatewayStub.start();
        GatewayStub.on("user.account.balance", (request, store) -> {
            // The stub turns this thrown Fail into an error reply, and onFailed joins code and
            // message as "103:login expired".
            throw new GatewayStub.Fail(103, "login expired");
        });
        new BalanceRequest(url).buildCmd(context, callback()).execute();
        await();
        assertEquals("103:login expired", result[1]);
        // Slot 0 staying null shows onSuccess was not called alongside onFailed.
        assertTrue(result[0] == null);
    }
}
