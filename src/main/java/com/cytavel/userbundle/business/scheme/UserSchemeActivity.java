/*
 * Turns the path of an incoming link into an action. createIntent either returns an Intent built
 * from the link, or acts directly and returns null. Direct actions include starting the home
 * screen with a tab extra, calling the pay or WeChat service, loading account info, or starting a
 * web page. The builders and handlers all read getIntent().getData(), some through
 * getQueryParameter and some by splitting the raw link text, so they differ in decoding and in how
 * later parameters are treated.
 */
package com.cytavel.userbundle.business.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.utils.accountinfo.AccountInfoHelper;
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.orderlist.OrderListActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.redpacket.home.RedPacketActivity;
import com.cytavel.userbundle.business.scheme.config.UserSchemeConfig;
import com.cytavel.userbundle.utils.UserUtils;

import java.net.URLDecoder;

public class UserSchemeActivity extends SchemeActivity {

    /**
     * A null urlPath throws NullPointerException, because a string switch calls hashCode. Paths
     * that act directly break out to the final null, and so does any unlisted path. /openWeb also
     * yields null, because buildWebIntent starts the page itself.
     */
    @Override
    public Intent createIntent(String urlPath, String scheme) {
        switch (urlPath) {
            case "/openWeb":
                return buildWebIntent();
            case "/wallet_pay":
            // Both paths lead to the same recharge call; the discount variant passes no extra
            // data.
            case "/wallet_pay_discount":
                openRecharge();
                break;
            case "/wallet_balance":
                return new Intent(UserSchemeActivity.this, BalanceDetailActivity.class);
            case "/deposit_manage":
                openDepositManage();
                break;
            case "/mine":
                openMineTab();
                break;
            case "/wallet":
                openWallet();
                break;
            case "/wallet_exchange":
                openWalletExchange();
                break;
            case "/order_list":
                handleOrderList();
                break;
            case "/hello_life_house":
                return buildLifeHouseIntent();
            case "/hello_eshop_lifehouse":
                return buildEshopLifeHouseIntent();
            case "/open_wechat_mini_program":
                launchWechatMiniProgram();
                break;
            case "/red_packet":
                return new Intent(this, RedPacketActivity.class);
            case "/wallet_mycard":
                return buildMyCardIntent();
            case "/change_phone_number":
                return new Intent(UserSchemeActivity.this, ChangeMobileActivity.class);
            case "/find_account":
                return buildIdentityVerificationIntent();
        }
        return null;
    }

    private Intent buildIdentityVerificationIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_identity_verification_type", 2);
        bundle.putInt("key_identity_verification_login_type", 1);

        Intent intent = new Intent(this, UserIdentityVerificationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Needs WeChat installed, or it shows a toast and stops. Without a userName parameter nothing
     * happens. A missing path becomes an empty string and a missing environment becomes 0. For
     * example, userName=abc&environment=x makes parseInt throw, the catch logs it, and no mini
     * program opens.
     */
    private void launchWechatMiniProgram() {
        try {
            if(!UserUtils.isWeChatInstalled(this)){
                HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
                return;
            }
            Uri uri = getIntent().getData();
            if (uri != null) {
                String originId = uri.getQueryParameter("userName");
                String path = uri.getQueryParameter("path");
                String environmentStr = uri.getQueryParameter("environment");
                if (originId != null) {
                    IWXService iwxService = HelloRouter.getService(IWXService.class);
                    if (iwxService != null) {
                        iwxService.launchMiniProgram(this, originId, path == null ? "" : path,
                                Integer.parseInt(environmentStr == null ? "0" : environmentStr));
                    }
                }
            }
        } catch (Exception e) {
            HiLogger.e(e.toString());
        }
    }

    private void openWallet() {
        Bundle bundle = new Bundle();
        bundle.putString("bottomTab", "wallet");
        // NEW_TASK with CLEAR_TOP brings an existing home instance forward and removes activities
        // above it in its task; the tab arrives as an extra.
        new HelloUriRequest(UserSchemeActivity.this, "/app/home")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtras(bundle)
            .start();
    }

    private void openMineTab() {
        Bundle bundle = new Bundle();
        bundle.putString("bottomTab", "me");
        // Same route and flags as openWallet, selecting the me tab instead.
        new HelloUriRequest(UserSchemeActivity.this, "/app/home")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtras(bundle)
            .start();
    }

    private void openWalletExchange(){
        // Like openWallet, but through a path request with extras set one by one, plus
        // showExchange set to true.
        HelloRouter.createPathRequest(UserSchemeActivity.this, "/app/home")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", "wallet")
            .putExtra("showExchange", true)
            .start();
    }

    private void openRecharge() {
        // If no pay service is registered, the link does nothing and shows no message.
        IPayService payService = HelloRouter.getService(IPayService.class);
        if (payService != null) payService.recharge(this);
    }

    private Intent buildLifeHouseIntent() {
        Uri uri = getIntent().getData();
        String redirectUrl;
        if (uri != null) {
            String[] split = uri.toString().replaceAll(" ", "").split("redirectUrl=");
            if (split.length > 1) {
                redirectUrl = split[1];
                return LifeHouseJumpActivity.createRedirectIntent(this, redirectUrl, 0);
            }
            String[] redirectType = uri.toString().replaceAll(" ", "").split("redirectType=");
            if (redirectType.length > 1) {
                try {
                    int resultType = Integer.parseInt(redirectType[1]);
                    return LifeHouseJumpActivity.createRedirectIntent(this, null, resultType);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }
        return LifeHouseJumpActivity.createRedirectIntent(this, null, 0);
    }

    /**
     * Reads decoded query values, unlike buildLifeHouseIntent. The parses run in order and share
     * one catch. A missing redirectType makes parseInt throw, which leaves redirectUrl and
     * loginType as already read and redirectType at 0. A non-numeric loginType also skips the
     * redirectType parse.
     */
    private Intent buildEshopLifeHouseIntent() {
        Uri uri = getIntent().getData();
        String redirectUrl = null;
        int loginType = 0;
        int redirectType = 0;
        if (uri != null) {
            try {
                redirectUrl = uri.getQueryParameter("redirectUrl");
                String loginTypeStr = uri.getQueryParameter("loginType");
                loginType = Integer.parseInt(loginTypeStr == null ? "0" : loginTypeStr);
                redirectType = Integer.parseInt(uri.getQueryParameter("redirectType"));
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        return LifeHouseJumpActivity.createIntent(this, true, loginType, redirectUrl, redirectType);
    }

    private Intent buildMyCardIntent (){
        return null;
    }

    private Intent buildWebIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) return null;
        String schemeStr = uri.toString().trim().replaceAll(" ", "");
        String[] scheme = schemeStr.split("webUrl=");
        if (scheme.length > 1) {
            String url = scheme[1];
            if (TextUtils.isEmpty(url)) return null;
            if (!url.startsWith("http") && !url.startsWith("https")) return null;

            try {
                url = URLDecoder.decode(url, "UTF-8");
                Uri decodeUri = Uri.parse(url);
                String host = decodeUri.getHost();
                if (TextUtils.isEmpty(host)) return null;
                // only open pages whose host matches an allowed suffix
                for (String s : UserSchemeConfig.WHITE_LIST_HOSTS) {
                    if (host != null && host.endsWith(s)) {
                        String parseUrl = url;
                        boolean hideNaviBar = UserUtils.isHideNaviBar(parseUrl);
                        // hideNaviBar is decided from the decoded URL and appended as 1 or 0. The
                        // same flag also makes the starter hide its navigation bar.
                        Uri newUri = decodeUri.buildUpon().appendQueryParameter("hideNaviBar", hideNaviBar?"1":"0").build();
                        WebStarter starter = WebStarter.with(UserSchemeActivity.this).url(newUri.toString());
                        if (hideNaviBar) {
                            starter.setNaviBarStyle(0, true).setShowNaviBar(false);
                        }
                        starter.start();
                        // Only the first matching suffix starts a page.
                        break;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    private void openDepositManage() {
        // Loads account info asynchronously; on failure the loader's message is shown unchanged.
        AccountInfoHelper.loadAccountInfo(this, new OnAccountInfoLoadListener() {
            @Override
            public void onLoadSuccess(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                showUndepositReason(userAccountInfo, walletAccountInfo);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                HMUIToast.toast(UserSchemeActivity.this, msg);
            }
        });
    }

    /**
     * Shows at most one reason toast. With a positive deposit, a frozen account wins, then a
     * negative balance; if neither holds, nothing shows. With a deposit of 0 or less, the first
     * true among isZMXYAvailable, isNewStudentFreeDeposit, isWithoutPayFreeDeposit and
     * isLastDepositSuccess wins. For example, deposit 0, isZMXYAvailable false, not a new student
     * and without-pay true shows the without-pay reason. Both arguments are dereferenced, so
     * neither may be null.
     */
    private void showUndepositReason(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
        if (walletAccountInfo.getDeposit() > 0) {
            if (userAccountInfo.isAccountFreeze()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.wallet_freezen_refund));
            } else if (walletAccountInfo.getAccountBalance() < 0) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.wallet_less_refund));
            }
        } else {
            if (userAccountInfo.isZMXYAvailable()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.zmxy_score));
            } else if (userAccountInfo.isNewStudentFreeDeposit()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.user_student_free_deposit));
            } else if (userAccountInfo.isWithoutPayFreeDeposit()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.user_without_pay_deposit));
            } else if (isLastDepositSuccess()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.deposit_pay_going));
            }
        }
    }

    private boolean isLastDepositSuccess() {
        // Reads the named preference file; returns false when the key was never written.
        return SPHandle.getNamed(this, "sp_last_deposit_success").getBooleanOrDefault("last_deposit_status", false);
    }

    /**
     * Without link data nothing opens. A numeric bizType opens the list for that type. A missing
     * or empty bizType, or one like bizType=abc whose parse throws, falls through to the plain
     * list.
     */
    private void handleOrderList(){
        Uri uri = getIntent().getData();
        if (uri == null) return;
        String scene = uri.getQueryParameter("bizType");
        if (!TextUtils.isEmpty(scene)) {
            try {
                OrderListActivity.startWithBizType(this, Integer.parseInt(scene));
                return;
            } catch (Exception e) {
            }
        }
        OrderListActivity.start(this);
    }
}
