package com.sankuai.waimai.router.generated;

import android.util.Log;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/**
 * The routes of the generated UriAnnotationInit tables, registered one by one: a table whose
 * module does not fully compile yet is left out of the build, and its routes whose pages compile
 * still open. Rows: path, target (an activity class name, or "new:" + a handler class), then the
 * route's interceptor classes.
 */
public class UriAnnotationInit_tableEntries implements IUriAnnotationInit {
    private static final String[][] ROUTES = {
            {"pet/duoduo", "com.pet.mall.PetMallDuoDuoActivity"},
            {"pet/market", "com.pet.mall.PetMallActivity"},
            {"/pet/conversation", "io.rong.imkit.conversation.RongConversationActivity"},
            {"/pet/recommendlist", "io.rong.imkit.conversationlist.GroupRecommendListActivity"},
            {"/pet/groupHome", "io.rong.pet.activity.GroupHomePageActivity"},
            {"/pet/chat/bindCatHouse", "io.rong.pet.activity.GroupBindHouseListActivity"},
            {"/pet/chat/detail", "io.rong.pet.activity.GroupConversationDetailActivity"},
            {"/pet/user/list", "io.rong.pet.activity.GroupUserSelectActivity"},
            {"/pet/chat/avater", "io.rong.pet.activity.AvaterActivity"},
            {"/pet/closeLive", "com.hello.pet.livefeed.activity.PetUserLiveCloseActivity"},
            {"/pet/startLive", "com.hello.pet.livefeed.activity.PetOpenLiveActivity"},
            {"/pet/secondflow", "com.hello.pet.livefeed.activity.PetSingleLiveActivity"},
            {"/pet/eclive", "com.hello.pet.livefeed.activity.PetSingleLiveActivity"},
            {"/pet/landMap", "com.hello.pet.livefeed.activity.PetFindWithMapActivity"},
            {"/miniGame", "com.hello.game.container.GameContainerActivity"},
            {"/home/travel", "new:com.cytavel.platform.pages.TravelPage"},
            {"/home/me", "new:com.cytavel.platform.pages.MePage", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/mine", "new:com.cytavel.platform.pages.MePage", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/home/wallet", "new:com.cytavel.platform.pages.WalletPage", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/wallet", "new:com.cytavel.platform.pages.WalletPage", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity"},
            {"/balance/detail", "com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity"},
            {"/userPlatform/user_info_list", "new:com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler"},
            {"/userPlatform/user_info_download", "new:com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler"},
            {"/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", "com.cytavel.support.router.intercepter.LoginInterceptor"},
            {"/user/traveldata/v2", "com.cytavel.userbundle.business.traveldata.TravelDataActivity"},
            {"/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity"},
            {"/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity"},
            {"/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity"},
            {"/user/login", "com.cytavel.userbundle.pet.login.PetLandingLoginActivity"},
            {"/pet/publish", "com.pet.circle.main.PostCardActivity"},
            {"/pet/publish", "com.pet.circle.main.PostCardActivity"},
            {"/pet/topic/detail", "com.pet.circle.main.activity.PetTopicDetailActivity"},
            {"/pet/topic/list", "com.pet.circle.main.activity.PetTopicListActivity"},
            {"/pet/circle", "new:com.pet.circle.main.PetCirclePage"},
            {"/reward_ad/reward_video", "com.cytavel.rewardad.bridge.RewardAdLoaderActivity"},
    };

    @Override
    public void init(UriAnnotationHandler handler) {
        for (String[] r : ROUTES) {
            try {
                Object target = r[1].startsWith("new:") ? Class.forName(r[1].substring(4)).newInstance() : r[1];
                UriInterceptor[] interceptors = new UriInterceptor[r.length - 2];
                for (int i = 2; i < r.length; i++) interceptors[i - 2] = (UriInterceptor) Class.forName(r[i]).newInstance();
                handler.register("", "", r[0], target, false, interceptors);
            } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
                Log.w("UriAnnotationInit", "route " + r[0] + " skipped: " + e);
            }
        }
    }
}
