package com.hello.pet.gatewaystub.actions;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hello.pet.gatewaystub.GatewayStub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Gateway stand-in actions for sign-in and the account (sign-in server, SMS sender, slider-puzzle and identity-check
 * server, face-check server).
 * A code "sent" by SMS or voice is kept in the store under account.code:&lt;mobile&gt; (the SMS itself
 * cannot be delivered); login with that code creates or finds the user kept under
 * account.user:&lt;mobile&gt; and issues a token (account.token:&lt;token&gt; -&gt; mobile). A wrong or empty
 * code is refused with 107, as the code page expects.
 */
public final class AccountActions {
    static final int CODE_WRONG_VERIFY_CODE = 107;
    static final int CODE_BAD_MOBILE = 1001;
    static final int CODE_NO_ACCOUNT = 1002;
    static final int CODE_NOT_LOGGED_IN = 103;
    static final int CODE_BAD_PASSWORD = 1003;
    static final int CODE_NEED_AUTHORIZE = 2001;
    static final int CODE_NOT_CERTIFIED = 2002;
    static final int CODE_NOTHING_TO_WITHDRAW = 2003;
    static final int CODE_ID_MISMATCH = 2004;
    static final int CODE_NO_COMMAND = 2005;
    static final int CODE_NO_CONTACT = 2006;
    static final int CODE_NO_CONFIG = 2007;
    static final int CODE_BAD_CARD = 2008;
    static final int CODE_NEED_SWIPE = 99;
    static final int CODE_NEED_ENTITY_CHECK = 6005;
    /** While the store holds this key (a test sets it), send-code asks for the slider puzzle (99); a passed slide clears it. */
    public static final String SWIPE = "account.swipe";
    /** While the store holds this key (a test sets it), a login is held for the H5 identity check (6005, its url and token); the check's login clears it. */
    public static final String ENTITY_CHECK = "account.entityCheck";
    /** How far (puzzle pixels) a slide may stop from the gap and still pass. */
    static final int SWIPE_TOLERANCE = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountActions() {
    }

    public static void register() {
        GatewayStub.on("user.account.sendCodeV3", (req, store) -> {
            String mobile = mobile(req, "mobile");
            if (store.containsKey(SWIPE)) throw new GatewayStub.Fail(CODE_NEED_SWIPE, "请完成滑动验证");
            issueCode(store, mobile);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", 1);
            return reply;
        });
        GatewayStub.on("user.account.sendCodeV2", (req, store) -> {
            if ("3".equals(str(req, "scene"))) {
                // account retrieval (rebinding a lost phone) sends a 4-digit code
                store.put("account.code:" + mobile(req, "mobile"), String.format("%04d", RANDOM.nextInt(10000)));
            } else {
                issueCode(store, mobile(req, "mobile"));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ok", true);
            reply.put("imageStatus", 0);
            return reply;
        });
        GatewayStub.on("user.account.sendVoiceCode", (req, store) -> {
            issueCode(store, mobile(req, "mobile"));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("pet.user.app.user.userLoginRegister", (req, store) -> {
            String mobile = mobile(req, "mobile");
            checkCode(store, mobile, str(req, "code"));
            return loginUnlessHeld(store, mobile);
        });
        // The slider puzzle: a picture with a gap at a kept x, and the piece; a slide within the tolerance passes.
        GatewayStub.on("risk.captcha.get", (req, store) -> swipePuzzle(store));
        GatewayStub.on("risk.captcha.validate", (req, store) -> {
            Object gapX = store.remove("account.swipe.gap:" + str(req, "challenge"));
            String track = str(req, "track");
            boolean passed = gapX != null && track != null && track.matches("-?\\d{1,5}")
                    && Math.abs(Integer.parseInt(track) - (Integer) gapX) <= SWIPE_TOLERANCE;
            if (passed) store.remove(SWIPE);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", passed ? 1 : 0);
            return reply;
        });
        // The H5 identity check hands back the token of a held login; that login then goes on (once).
        GatewayStub.on("user.account.entityVerifyLogin", (req, store) -> {
            Object mobile = store.remove("account.entityToken:" + str(req, "authToken"));
            if (mobile == null) throw new GatewayStub.Fail(CODE_ID_MISMATCH, "身份核验未通过");
            store.remove(ENTITY_CHECK);
            return login(store, mobile.toString());
        });
        GatewayStub.on("pet.user.app.user.register.changeBind", (req, store) ->
                login(store, mobileOfToken(store, str(req, "token"))));
        GatewayStub.on("pet.user.facade.user.quickLogon", (req, store) -> {
            JsonElement auth = req.get("platformUserAuthRequest");
            String token = auth != null && auth.isJsonObject() ? str(auth.getAsJsonObject(), "userToken") : null;
            return loginUnlessHeld(store, oneTapNumber(token));
        });
        GatewayStub.on("user.config.apollo", (req, store) -> {
            Object config = store.get("account.config:" + str(req, "configKey"));
            if (config == null) throw new GatewayStub.Fail(CODE_NO_CONFIG, "获取数据失败");
            return config;
        });
        GatewayStub.on("user.account.quickLogin", (req, store) -> loginUnlessHeld(store, oneTapNumber(str(req, "userToken"))));
        GatewayStub.on("user.account.bindMobile", (req, store) -> bind(req, store));
        GatewayStub.on("user.account.bindMobileForOffLine", (req, store) -> bind(req, store));
        GatewayStub.on("user.account.cancel", (req, store) -> {
            String owner = mobileOfToken(store, str(req, "token"));
            if (!owner.equals(str(req, "mobile"))) {
                throw new GatewayStub.Fail(CODE_BAD_MOBILE, "请输入当前账号绑定的手机号");
            }
            store.remove("account.user:" + owner);
            store.entrySet().removeIf(e -> e.getKey().startsWith("account.token:") && owner.equals(e.getValue()));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("user.account.securityPswStatus", (req, store) ->
                store.containsKey("account.psw:" + mobileOfToken(store, str(req, "token"))));
        GatewayStub.on("user.account.setSecurityPsw", (req, store) -> {
            String psw = str(req, "password");
            if (psw == null || !psw.matches("\\d{6}")) throw new GatewayStub.Fail(CODE_BAD_PASSWORD, "密码须为6位数字");
            store.put("account.psw:" + mobileOfToken(store, str(req, "token")), psw);
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("user.account.mineInfo", (req, store) -> {
            String mobile = mobileOfToken(store, str(req, "token"));
            Map<?, ?> user = (Map<?, ?>) store.get("account.user:" + mobile);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("mobilePhone", mobile);
            reply.put("nickName", user == null ? null : user.get("nickname"));
            reply.put("headPortrait", user == null ? null : user.get("avatar"));
            return reply;
        });
        // A third party's token is handed out only after the user allowed it (user.authorize.authorization).
        GatewayStub.on("user.authorize.fetchAccessToken", (req, store) -> {
            String key = "account.authorized:" + mobileOfToken(store, str(req, "token")) + ":" + str(req, "secretId");
            if (!store.containsKey(key)) throw new GatewayStub.Fail(CODE_NEED_AUTHORIZE, "需要用户授权");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("accessToken", UUID.nameUUIDFromBytes((key + store.get(key)).getBytes()).toString());
            return reply;
        });
        GatewayStub.on("user.authorize.authorization", (req, store) -> {
            store.put("account.authorized:" + mobileOfToken(store, str(req, "token")) + ":" + str(req, "secretId"),
                    String.valueOf(str(req, "accessLevel")));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("bio.auth.agreement", (req, store) -> {
            String tid = str(req, "transactionId");
            Map<String, Object> reply = new LinkedHashMap<>();
            boolean agreed = store.containsKey("account.face.agreed:" + tid);
            reply.put("status", agreed ? 0 : 1);
            reply.put("url", "https://m.pet.example/face/agreement?transactionId=" + tid);
            reply.put("ver", "1");
            reply.put("authItems", new String[]{"face"});
            return reply;
        });
        GatewayStub.on("bio.auth.agreement.submit", (req, store) -> {
            store.put("account.face.agreed:" + str(req, "transactionId"), str(req, "ver"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", 1);
            return reply;
        });
        GatewayStub.on("bio.auth.callback", (req, store) -> {
            JsonObject data = obj(obj(req, "responseData"), "tencentResponseData");
            boolean passed = data != null && obj(data, "error") == null && !isEmpty(str(data, "identifyStr"));
            Object owner = passed ? store.get("account.token:" + str(req, "token")) : null;
            if (passed) store.put("account.face.passed:" + str(req, "transactionId"), Boolean.TRUE);
            if (owner != null) store.put("account.cert:" + owner, Boolean.TRUE);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("authStatus", passed ? 1 : 2);
            return reply;
        });
        GatewayStub.on("bio.auth.process", (req, store) -> {
            JsonObject ext = obj(req, "extInfo");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("authStatus", ext != null && !isEmpty(str(ext, "videoStr")) ? 1 : 2);
            return reply;
        });
        // Real-name state: set by a passed face check of the logged-in user.
        GatewayStub.on("user.account.certStatus", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("certStatus", certified(store, req) ? 1 : 0);
            return reply;
        });
        GatewayStub.on("user.account.checkAuthentication", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("authenticationFlag", certified(store, req));
            return reply;
        });
        // Alipay's SDK expects an auth string that also carries the app's id, the partner id and a
        // signature, but the stub sends only scope and target_id.
        GatewayStub.on("user.account.alipayAuthInfo", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("infoStr", "scope=" + str(req, "scope") + "&target_id="
                    + UUID.nameUUIDFromBytes(mobileOfToken(store, str(req, "token")).getBytes()));
            return reply;
        });
        // Balances in fen under account.balance:<mobile> (charge, gift); nothing tops them up but a test.
        GatewayStub.on("user.wallet.balanceDetail", (req, store) -> {
            long[] b = balance(store, mobileOfToken(store, str(req, "token")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("chargeAmount", yuan(b[0]));
            reply.put("giveAmount", yuan(b[1]));
            reply.put("accountBalance", yuan(b[0] + b[1]));
            reply.put("settleAmount", yuan(b[0]));
            reply.put("showWithdraw", b[0] > 0);
            return reply;
        });
        GatewayStub.on("user.wallet.withdraw", (req, store) -> {
            String mobile = mobileOfToken(store, str(req, "token"));
            if (!certified(store, req)) throw new GatewayStub.Fail(CODE_NOT_CERTIFIED, "请先完成实名认证");
            long[] b = balance(store, mobile);
            if (b[0] <= 0) throw new GatewayStub.Fail(CODE_NOTHING_TO_WITHDRAW, "暂无可提现金额");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("settleAmount", yuan(b[0]));
            b[0] = 0;
            return reply;
        });
        // Alipay password-free payment agreement: the link to sign it (Alipay itself does the signing).
        GatewayStub.on("user.alipay.noPwdPay.sign", (req, store) -> "scene=" + str(req, "sceneType") + "&return_url="
                + android.net.Uri.encode(String.valueOf(str(req, "aliPayReturnUrl")))
                + "&external_agreement_no=" + UUID.nameUUIDFromBytes(mobileOfToken(store, str(req, "token")).getBytes()));
        GatewayStub.on("user.alipay.noPwdPay.unSign", (req, store) -> {
            mobileOfToken(store, str(req, "token"));
            return new LinkedHashMap<String, Object>();
        });
        // A release newer than the app's own is kept under account.release (version, url, forced); none: up to date.
        GatewayStub.on("client.version.check", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            Object release = store.get("account.release");
            String current = String.valueOf(str(req, "appVersion"));
            if (release instanceof Map && !current.equals(((Map<?, ?>) release).get("version"))) {
                Map<?, ?> r = (Map<?, ?>) release;
                reply.put("updateType", Boolean.TRUE.equals(r.get("forced")) ? 2 : 1);
                reply.put("needRemind", 1);
                reply.put("version", r.get("version"));
                reply.put("url", r.get("url"));
                reply.put("desc", r.get("desc"));
            } else {
                reply.put("updateType", 0);
                reply.put("version", current);
            }
            return reply;
        });
        // Message centre: notices the server wrote for the user (account.msg:<mobile>, newest last), read
        // 20 at a time, newest first; a first page marks them read. Activity messages (account.activityMsg:<mobile>)
        // are written by no action here, only by a test.
        GatewayStub.on("use.msg.tab.getMessageList", (req, store) -> {
            String mobile = mobileOfToken(store, str(req, "token"));
            long readTime = (Long) store.getOrDefault("account.msgRead:" + mobile, 0L);
            List<Map<String, Object>> all = messages(store, "account.msg:" + mobile);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("hbaseMessageTabList", page(all, "1".equals(str(req, "direction")) ? str(req, "lastMsgId") : null));
            reply.put("lastNewMsgTime", readTime);
            reply.put("newMsgCount", all.stream().filter(m -> (Long) m.get("createDate") > readTime).count());
            if (str(req, "lastMsgId") == null) store.put("account.msgRead:" + mobile, System.currentTimeMillis());
            return reply;
        });
        GatewayStub.on("use.msg.tab.getActivityMessageList", (req, store) -> {
            String mobile = mobileOfToken(store, str(req, "token"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("msgList", page(messages(store, "account.activityMsg:" + mobile), str(req, "lastMsgId")));
            return reply;
        });
        // Orders of the user (account.order:<mobile>, oldest first; only a test writes them), 20 a page after lastOrderId.
        GatewayStub.on("user.ride.orderList", (req, store) -> {
            List<Map<String, Object>> orders = messages(store, "account.order:" + mobileOfToken(store, str(req, "token")));
            String last = str(req, "lastOrderId");
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = orders.size() - 1, after = isEmpty(last) ? 1 : 0; i >= 0 && page.size() < 20; i--) {
                if (after == 1) page.add(orders.get(i));
                else if (last.equals(orders.get(i).get("orderId"))) after = 1;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("orderList", page);
            reply.put("lastOrderId", page.isEmpty() ? "" : page.get(page.size() - 1).get("orderId"));
            return reply;
        });
        GatewayStub.on("user.ride.tripTabs", (req, store) -> {
            long[] b = balance(store, mobileOfToken(store, str(req, "token")));
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("type", 0);
            all.put("title", "全部");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("tabList", Collections.singletonList(all));
            reply.put("balance", (b[0] + b[1]) / 100.0);
            return reply;
        });
        // Account recovery: the identity (real name, ID number) of a user is account.identity:<mobile>,
        // which only a test writes; a matching check lets the face check start, a passed face order logs in.
        GatewayStub.on("user.certificate.checkInfoMatch", (req, store) -> {
            String mobile = recoveredMobile(store, req);
            Map<?, ?> id = (Map<?, ?>) store.get("account.identity:" + mobile);
            boolean nameOk = !"1".equals(str(req, "scene")) || (id != null && id.get("realName").equals(str(req, "realName")));
            if (id == null || !nameOk || !id.get("cardId").equals(str(req, "cardId"))) {
                throw new GatewayStub.Fail(CODE_ID_MISMATCH, "身份信息不匹配");
            }
            store.put("account.idChecked:" + mobile, Boolean.TRUE);
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("user.account.getUserDesensitizationByPersonalId", (req, store) -> {
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (Map.Entry<String, Object> e : store.entrySet()) {
                if (!e.getKey().startsWith("account.identity:")
                        || !((Map<?, ?>) e.getValue()).get("cardId").equals(str(req, "personalId"))) continue;
                String mobile = e.getKey().substring("account.identity:".length());
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("encryptUid", ((Map<?, ?>) store.get("account.user:" + mobile)).get("guid"));
                account.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                accounts.add(account);
            }
            return accounts;
        });
        GatewayStub.on("user.account.getUserInfoDesensitization", (req, store) -> {
            Map<?, ?> id = (Map<?, ?>) store.get("account.identity:" + mobileOfToken(store, str(req, "token")));
            Map<String, Object> reply = new LinkedHashMap<>();
            if (id != null) {
                String name = String.valueOf(id.get("realName"));
                String card = String.valueOf(id.get("cardId"));
                reply.put("realName", "*" + name.substring(Math.min(1, name.length())));
                reply.put("personalId", card.substring(0, 1) + "****************" + card.substring(card.length() - 1));
            }
            return reply;
        });
        // Withdrawal card: the owner's real name and ID (account.identity:<mobile>, masked) before binding;
        // the bound card number is kept under account.card:<mobile>.
        GatewayStub.on("user.account.bindCardInfo", (req, store) -> {
            Map<?, ?> id = (Map<?, ?>) store.get("account.identity:" + mobileOfToken(store, str(req, "token")));
            if (id == null) throw new GatewayStub.Fail(CODE_NOT_CERTIFIED, "请先完成实名认证");
            String card = String.valueOf(id.get("cardId"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("name", id.get("realName"));
            reply.put("idCard", card.substring(0, 1) + "****************" + card.substring(card.length() - 1));
            return reply;
        });
        GatewayStub.on("user.account.bindCard", (req, store) -> {
            String m = mobileOfToken(store, str(req, "token"));
            String account = str(req, "account");
            if (account == null || !account.matches("\\d{16,19}")) throw new GatewayStub.Fail(CODE_BAD_CARD, "请输入正确的银行卡号");
            store.put("account.card:" + m, account);
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("user.protocol.confirm", (req, store) -> {
            store.put("account.protocol:" + mobileOfToken(store, str(req, "token")) + ":" + str(req, "protocolId"), str(req, "version"));
            return new LinkedHashMap<String, Object>();
        });
        // A new account in place of an abnormal one: the SMS code proves the mobile; the old account is dropped.
        GatewayStub.on("user.account.rebuild", (req, store) -> {
            String mobile = mobile(req, "mobile");
            checkCode(store, mobile, str(req, "verifyCode"));
            store.remove("account.user:" + mobile);
            return login(store, mobile);
        });
        // Account checks: the SMS code sent to a phone, the last 6 characters of the holder's ID number
        // (account.identity:<mobile>), the SIM's one-tap token against the account's mobile.
        GatewayStub.on("user.account.checkPhoneCode", (req, store) -> {
            checkCode(store, mobile(req, "mobile"), str(req, "code"));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("user.account.checkIdCard", (req, store) -> {
            Map<?, ?> id = (Map<?, ?>) store.get("account.identity:" + mobileOfToken(store, str(req, "token")));
            String typed = str(req, "idCard");
            String card = id == null ? "" : String.valueOf(id.get("cardId"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isMatch", !isEmpty(typed) && card.length() >= 6
                    && card.substring(card.length() - 6).equalsIgnoreCase(typed) ? "T" : "N");
            return reply;
        });
        GatewayStub.on("user.account.checkPhoneBySimCard", (req, store) -> {
            Map<?, ?> user = (Map<?, ?>) store.get("account.user:" + oneTapNumber(str(req, "simToken")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("match", user != null && user.get("guid").equals(str(req, "userGuid")));
            return reply;
        });
        // Share codes ("口令"): what a copied command (or an install channel) stands for is
        // account.command:<command or channel>, published by a test only; an unknown one is refused.
        GatewayStub.on("user.command.match", (req, store) -> {
            Object entity = store.get("account.command:" + str(req, "command"));
            if (entity == null) entity = store.get("account.command:" + str(req, "channelId"));
            if (entity == null) throw new GatewayStub.Fail(CODE_NO_COMMAND, "无匹配口令");
            return entity;
        });
        // Security centre (trip safety): per user (mobile of the token) sc.contacts:<m> (list), sc.autoShare:<m>:<journey>,
        // sc.recordAuth:<m> (consent to trip recording, given by turning recording on), sc.record:<order> (on "1" / off "0").
        GatewayStub.on("risk.emergencyContact.list", (req, store) -> scContacts(store, mobileOfToken(store, str(req, "token"))));
        GatewayStub.on("risk.emergencyContact.add", (req, store) -> {
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("name", str(req, "name"));
            contact.put("phone", mobile(req, "phone"));
            scContacts(store, mobileOfToken(store, str(req, "token"))).add(contact);
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("risk.autoShare.info", (req, store) -> store.getOrDefault(
                "sc.autoShare:" + mobileOfToken(store, str(req, "token")) + ":" + str(req, "journeyType"), new LinkedHashMap<String, Object>()));
        GatewayStub.on("risk.autoShare.save", (req, store) -> {
            String m = mobileOfToken(store, str(req, "token"));
            if (scContacts(store, m).isEmpty()) throw new GatewayStub.Fail(CODE_NO_CONTACT, "请先添加紧急联系人");
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) store.computeIfAbsent(
                    "sc.autoShare:" + m + ":" + str(req, "journeyType"), k -> new LinkedHashMap<String, Object>());
            String prefix = req.get("innerCity").getAsBoolean() ? "inner" : "cross";
            info.put(prefix + "Status", req.get("status").getAsInt());
            info.put(prefix + "StartTime", str(req, "startTime"));
            info.put(prefix + "EndTime", str(req, "endTime"));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("risk.record.status", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("soundAuthStatus", store.getOrDefault("sc.recordAuth:" + mobileOfToken(store, str(req, "token")), "0"));
            reply.put("soundOpenStatus", store.getOrDefault("sc.record:" + str(req, "orderGuid"), "0"));
            return reply;
        });
        GatewayStub.on("risk.record.submit", (req, store) -> {
            String m = mobileOfToken(store, str(req, "token"));
            if ("1".equals(str(req, "status")) && "1".equals(str(req, "opType"))) store.put("sc.recordAuth:" + m, "1");
            if (str(req, "orderGuid") != null) store.put("sc.record:" + str(req, "orderGuid"), str(req, "status"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("canStop", "1");
            return reply;
        });
        GatewayStub.on("risk.record.authInfo", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("pageTitle", "行程录音");
            reply.put("title", "行程录音保护");
            reply.put("subTitle", "行程中自动录音，加密保存");
            reply.put("soundOpenStatus", store.getOrDefault("sc.recordAuth:" + mobileOfToken(store, str(req, "token")), "0"));
            reply.put("buttons", java.util.Arrays.asList(scButton("1", "暂不开启"), scButton("2", "立即开启")));
            return reply;
        });
        GatewayStub.on("risk.record.upload", (req, store) -> {
            store.put("sc.upload:" + str(req, "orderGuid") + ":" + str(req, "fragmentIndex"), str(req, "fileName"));
            return new LinkedHashMap<String, Object>();
        });
        GatewayStub.on("risk.safeGuarantee.page", (req, store) -> {
            String m = mobileOfToken(store, str(req, "token"));
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(scRow("CONTACT", "紧急联系人", scContacts(store, m).isEmpty() ? "去设置" : "已设置"));
            rows.add(scRow("INSURE", "行程保障", "已生效"));
            rows.add(scRow("SOUND_RECORD", "行程录音", null));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("guaranteeTitle", "行程安全保障");
            page.put("guaranteeItem", rows);
            page.put("safeTipTitle", "安全小贴士");
            page.put("safeTips", new ArrayList<>());
            return page;
        });
        // Rebinding a lost phone: the account named by encryptUid (or its old mobile) moves to the new
        // mobile proven by its SMS code, and is logged in there.
        GatewayStub.on("user.retrieve.rebindMobile", (req, store) -> {
            String owner = recoveredMobile(store, str(req, "encryptUid") != null ? req : withMobile(req, str(req, "oldMobile")));
            String mobile = mobile(req, "mobile");
            checkCode(store, mobile, str(req, "code"));
            if (store.containsKey("account.user:" + mobile) && !owner.equals(mobile)) {
                throw new GatewayStub.Fail(CODE_BAD_MOBILE, "该手机号已注册");
            }
            store.put("account.user:" + mobile, store.remove("account.user:" + owner));
            return login(store, mobile);
        });
        // A service-outage tip for a scene (account.disaster:<scene>), published by a test only; none: no tip.
        GatewayStub.on("user.disasterWarning.info", (req, store) -> store.get("account.disaster:" + str(req, "disasterRecoveryScene")));
        GatewayStub.on("user.face.authInfo", (req, store) -> {
            String mobile = recoveredMobile(store, req);
            if (store.remove("account.idChecked:" + mobile) == null) throw new GatewayStub.Fail(CODE_ID_MISMATCH, "请先完成身份校验");
            String order = UUID.randomUUID().toString().replace("-", "");
            store.put("account.faceOrder:" + order, mobile);
            // The face SDK's order, signed for this user (the SDK's vendor checks it).
            JsonObject tencent = new JsonObject();
            tencent.addProperty("appId", "pet-face");
            tencent.addProperty("orderNo", order);
            tencent.addProperty("userId", String.valueOf(((Map<?, ?>) store.get("account.user:" + mobile)).get("guid")));
            tencent.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
            tencent.addProperty("version", "1.0.0");
            tencent.addProperty("sign", UUID.nameUUIDFromBytes((order + tencent.get("userId").getAsString()
                    + tencent.get("nonce").getAsString()).getBytes()).toString().replace("-", ""));
            tencent.addProperty("videoMode", 0);
            tencent.addProperty("uploadImage", false);
            JsonObject requestData = new JsonObject();
            requestData.add("tencentRequestData", tencent);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("faceOrderId", order);
            reply.put("provider", "HELLOTENCENT");
            reply.put("requestData", requestData.toString());
            return reply;
        });
        GatewayStub.on("user.account.goonQuickLanding", (req, store) -> {
            String order = str(req, "faceOrderId");
            Object mobile = store.get("account.faceOrder:" + order);
            if (mobile == null || store.remove("account.face.passed:" + order) == null) {
                throw new GatewayStub.Fail(CODE_ID_MISMATCH, "人脸核验未通过");
            }
            store.remove("account.faceOrder:" + order);
            return login(store, mobile.toString());
        });
        GatewayStub.on("bio.volc.init", (req, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("needVerify", true);
            return reply;
        });
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> messages(Map<String, Object> store, String key) {
        return (List<Map<String, Object>>) store.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** Up to 20 messages older than lastMsgId (none: the newest), newest first. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String lastMsgId) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(all);
        Collections.reverse(newestFirst);
        int from = 0;
        for (int i = 0; lastMsgId != null && i < newestFirst.size(); i++) {
            if (lastMsgId.equals(newestFirst.get(i).get("msgId"))) from = i + 1;
        }
        return newestFirst.subList(Math.min(from, newestFirst.size()), Math.min(from + 20, newestFirst.size()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> scContacts(Map<String, Object> store, String mobile) {
        return (List<Map<String, Object>>) store.computeIfAbsent("sc.contacts:" + mobile,
                k -> java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static JsonObject withMobile(JsonObject req, String mobile) {
        JsonObject copy = req.deepCopy();
        copy.addProperty("mobile", mobile);
        return copy;
    }

    private static Map<String, Object> scButton(String type, String label) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("type", type);
        button.put("label", label);
        return button;
    }

    private static Map<String, Object> scRow(String id, String name, String label) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("itemId", id);
        row.put("itemName", name);
        row.put("buttonLabel", label);
        return row;
    }

    /** The code last sent to this mobile (what its owner would read in the SMS), or null. */
    public static String sentCode(String mobile) {
        Object code = GatewayStub.store().get("account.code:" + mobile);
        return code == null ? null : code.toString();
    }

    /** Logs this mobile in, unless the identity check is demanded: then the login is held, 6005 with the check's page and a token for it. */
    private static Map<String, Object> loginUnlessHeld(Map<String, Object> store, String mobile) throws GatewayStub.Fail {
        if (!store.containsKey(ENTITY_CHECK)) return login(store, mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.put("account.entityToken:" + token, mobile);
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("authUrl", "https://m.pet.example/identity/verify?authToken=" + token);
        check.put("authToken", token);
        throw new GatewayStub.Fail(CODE_NEED_ENTITY_CHECK, "需进行身份核验", check);
    }

    /** A new slider puzzle: a 280x160 picture with a 40x40 gap at a random x (kept under its challenge) and the piece, both served as PNGs. */
    private static Object swipePuzzle(Map<String, Object> store) {
        int x = 60 + RANDOM.nextInt(180);
        int y = 20 + RANDOM.nextInt(100);
        String challenge = UUID.randomUUID().toString().replace("-", "");
        store.put("account.swipe.gap:" + challenge, x);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(280, 160, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF8BC34A);
        android.graphics.Paint gap = new android.graphics.Paint();
        gap.setColor(0xFF33691E);
        new android.graphics.Canvas(picture).drawRect(x, y, x + 40, y + 40, gap);
        android.graphics.Bitmap piece = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        piece.eraseColor(0xFFFFC107);
        String path = "/captcha/" + challenge;
        store.put("file:" + path + "/bg", png(picture));
        store.put("file:" + path + "/slice", png(piece));
        String base = GatewayStub.url().replace("/api", path);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("bg", base + "/bg");
        reply.put("slice", base + "/slice");
        reply.put("offsetY", y);
        reply.put("challenge", challenge);
        return reply;
    }

    private static byte[] png(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void issueCode(Map<String, Object> store, String mobile) {
        store.put("account.code:" + mobile, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    private static void checkCode(Map<String, Object> store, String mobile, String code) throws GatewayStub.Fail {
        Object sent = store.get("account.code:" + mobile);
        if (isEmpty(code) || sent == null || !sent.equals(code)) {
            throw new GatewayStub.Fail(CODE_WRONG_VERIFY_CODE, "验证码错误，请重新输入");
        }
        store.remove("account.code:" + mobile);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> login(Map<String, Object> store, String mobile) {
        Map<String, Object> user = (Map<String, Object>) store.get("account.user:" + mobile);
        boolean isNew = user == null;
        if (isNew) {
            user = new LinkedHashMap<>();
            user.put("guid", UUID.randomUUID().toString().replace("-", ""));
            user.put("id", String.valueOf(100000 + store.keySet().stream().filter(k -> k.startsWith("account.user:")).count()));
            user.put("nickname", "喵友" + mobile.substring(7));
            user.put("avatar", "");
            store.put("account.user:" + mobile, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.put("account.token:" + token, mobile);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("msgId", UUID.randomUUID().toString());
        notice.put("typeName", "账号通知");
        notice.put("msgTitle", isNew ? "欢迎注册" : "登录提醒");
        notice.put("msgContent", "你的账号 " + mobile.substring(0, 3) + "****" + mobile.substring(7) + " 已在新设备登录");
        notice.put("createDate", System.currentTimeMillis());
        messages(store, "account.msg:" + mobile).add(notice);
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.put("token", token);
        info.put("ticket", UUID.randomUUID().toString().replace("-", ""));
        info.put("key", user.get("guid"));
        info.put("mobile", mobile);
        info.put("phone", mobile);
        info.put("userNewId", user.get("id"));
        info.put("isNewUser", isNew);
        info.put("firstLogin", isNew ? 1 : 0);
        info.put("livingSceneCode", isNew ? 3 : 0);
        info.put("historyAccountFlag", 0);
        return info;
    }

    @SuppressWarnings("unchecked")
    private static Object bind(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        String owner = mobileOfToken(store, str(req, "token"));
        String mobile = mobile(req, "mobile");
        checkCode(store, mobile, str(req, "code"));
        if (!owner.equals(mobile)) {
            Object user = store.remove("account.user:" + owner);
            store.put("account.user:" + mobile, user);
            for (Map.Entry<String, Object> e : store.entrySet()) {
                if (e.getKey().startsWith("account.token:") && owner.equals(e.getValue())) e.setValue(mobile);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    private static boolean certified(Map<String, Object> store, JsonObject req) throws GatewayStub.Fail {
        return Boolean.TRUE.equals(store.get("account.cert:" + mobileOfToken(store, str(req, "token"))));
    }

    /** The user's balances in fen: [recharged, gift]. */
    public static long[] balance(Map<String, Object> store, String mobile) {
        return (long[]) store.computeIfAbsent("account.balance:" + mobile, k -> new long[2]);
    }

    private static String yuan(long fen) {
        return String.format(java.util.Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    /** The account named by encryptUid (its guid) or by mobile. */
    private static String recoveredMobile(Map<String, Object> store, JsonObject req) throws GatewayStub.Fail {
        String uid = str(req, "encryptUid");
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (uid != null && e.getKey().startsWith("account.user:") && uid.equals(((Map<?, ?>) e.getValue()).get("guid"))) {
                return e.getKey().substring("account.user:".length());
            }
        }
        String mobile = mobile(req, "mobile");
        if (!store.containsKey("account.user:" + mobile)) throw new GatewayStub.Fail(CODE_NO_ACCOUNT, "账号不存在");
        return mobile;
    }

    private static String mobileOfToken(Map<String, Object> store, String token) throws GatewayStub.Fail {
        Object mobile = token == null ? null : store.get("account.token:" + token);
        if (mobile == null) throw new GatewayStub.Fail(CODE_NOT_LOGGED_IN, "请先登录");
        return mobile.toString();
    }

    /** The number inside a one-tap token made by the carrier SDK stand-in ("onetap:" + base64). */
    private static String oneTapNumber(String token) throws GatewayStub.Fail {
        try {
            if (token != null && !token.startsWith("onetap:")) {
                token = str(JsonParser.parseString(token).getAsJsonObject(), "token");
            }
            if (token != null && token.startsWith("onetap:")) {
                String number = new String(Base64.decode(token.substring(7), Base64.NO_WRAP));
                if (number.matches("1\\d{10}")) return number;
            }
        } catch (RuntimeException ignored) {
        }
        throw new GatewayStub.Fail(CODE_NO_ACCOUNT, "一键登录认证失败");
    }

    private static String mobile(JsonObject req, String field) throws GatewayStub.Fail {
        String mobile = str(req, field);
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new GatewayStub.Fail(CODE_BAD_MOBILE, "请输入正确的手机号");
        }
        return mobile;
    }

    private static JsonObject obj(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
