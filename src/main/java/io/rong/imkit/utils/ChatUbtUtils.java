/*
 * Builds and sends analytics events for the group chat screens: page enter and leave, button
 * clicks, exposures, and one connection-timing point event. Each static method creates a new event
 * with the fixed app id string and a page id, attaches the caller's values under fixed keys, and
 * passes it to the shared tracker from getInstance(). No method keeps state between calls; the
 * only shared state is four public static Long fields that any caller may read or overwrite. Page
 * methods come in enter and leave pairs with the same page id and keys, and several exposure
 * methods reuse the control id of a click method.
 */
package io.rong.imkit.utils;

import android.text.TextUtils;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;

public class ChatUbtUtils {
    /**
     * Public, static and mutable, so every caller sees and can overwrite the same boxed value;
     * each starts at 0L, and because they are Long rather than long, assigning null and then doing
     * arithmetic on one would throw NullPointerException on unboxing.
     */
    public static Long RC_CONNECT_START_TIME = 0L;
    public static Long RC_CONNECT_END_TIME = 0L;
    //token request start time
    public static Long RC_TOKEN_START_TIME = 0L;
    //token request end time
    public static Long RC_TOKEN_END_TIME = 0L;
    /**
     * Sends the group chat page-enter event with member, group id and conversation type under
     * three fixed keys; trackPageGroupViewOutEvent sends the leave event for the same page id with
     * the same keys.
     */
    public static void trackPageGroupViewInEvent(String member,String id,String type){
        PageViewEvent event = new PageViewEvent("miaowa","App_miaowa_chat_chatgroup");
        event.putBusinessInfo("ChatGroup_Member",member);
        event.putBusinessInfo("ChatGroup_id",id);
        event.putBusinessInfo("Conversation_type",type);
        HiUBT.getInstance().track(event);
    }


    /**
     * Leave counterpart of trackPageGroupViewInEvent, with the same page id and keys, so passing
     * the same three values to both lets the two events be matched.
     */
    public static void trackPageGroupViewOutEvent(String member,String id,String type){
        PageViewOutEvent event = new PageViewOutEvent("miaowa","App_miaowa_chat_chatgroup");
        event.putBusinessInfo("ChatGroup_Member",member);
        event.putBusinessInfo("ChatGroup_id",id);
        event.putBusinessInfo("Conversation_type",type);
        HiUBT.getInstance().track(event);
    }

    /**
     * This control id is also passed twice to trackExposeGroupApplicationEvent, which links this
     * click to its exposure.
     */
    public static void trackButtonGroupApplicationEvent(String groupapp){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_groupapp_cli");
        event.putBusinessInfo("Groupapp",groupapp);
        HiUBT.getInstance().track(event);
    }


    /**
     * The menu type goes under the lowercase key "type", not the "Conversation_type" key used by
     * the page and send-message events.
     */
    public static void trackButtonGroupMenuEvent(String type){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_btn_click");
        event.putBusinessInfo("type",type);
        HiUBT.getInstance().track(event);
    }


    /**
     * The group id is sent under "gid", while most other group events here use "ChatGroup_id".
     */
    public static void trackButtonSendMessageEvent(String messtype,String id,String type){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","miaowa_app_chatgroup_send_cli");
        event.putBusinessInfo("message_type",messtype);
        event.putBusinessInfo("gid",id);
        event.putBusinessInfo("Conversation_type",type);
        HiUBT.getInstance().track(event);
    }



    /**
     * trackExposeGroupCatHouseEvent reuses this control id, so the exposure and this click share
     * it.
     */
    public static void trackButtonGroupCatHouseEvent(String code){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_cathouse_cli");
        event.putBusinessInfo("source_code",code);
        HiUBT.getInstance().track(event);
    }


    /**
     * Records an exit from the group chat page; trackButtonQuitGroupEvent records an exit against
     * the group detail page with a different control id and no source code.
     */
    public static void trackButtonGroupQuitEvent(String code,String id){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_exit_cli");
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("ChatGroup_id",id);
        HiUBT.getInstance().track(event);
    }

    /**
     * No business info is attached; each call sends one event with only the fixed page and control
     * ids.
     */
    public static void trackButtonGroupReSendMessEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_resend_cli");
        HiUBT.getInstance().track(event);
    }

    /**
     * None of the three values is checked here, so whatever the caller passes goes straight to
     * putBusinessInfo.
     */
    public static void trackButtonClickAvatarEvent(String code,String userId,String from){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","App_miaowa_chat_chatgroup_headsculpture_cli");
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("userId",userId);
        event.putBusinessInfo("from",from);
        HiUBT.getInstance().track(event);
    }


    /**
     * Exposure events pass the control id twice plus a fixed 1 and carry no business info; this id
     * matches trackButtonGroupApplicationEvent's.
     */
    public static void trackExposeGroupApplicationEvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "App_miaowa_chat_chatgroup_groupapp_cli","App_miaowa_chat_chatgroup_groupapp_cli",1);
        HiUBT.getInstance().track(event);
    }


    /**
     * Uses the same control id as trackButtonGroupMenuEvent.
     */
    public static void trackExposeGroupMenuEvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "App_miaowa_chat_chatgroup_btn_click","App_miaowa_chat_chatgroup_btn_click",1);
        HiUBT.getInstance().track(event);
    }


    /**
     * Uses the same control id as trackButtonGroupCatHouseEvent.
     */
    public static void trackExposeGroupCatHouseEvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "App_miaowa_chat_chatgroup_cathouse_cli","App_miaowa_chat_chatgroup_cathouse_cli",1);
        HiUBT.getInstance().track(event);
    }


    /**
     * Uses the same control id as trackButtonGroupReSendMessEvent.
     */
    public static void trackExposeGroupReSendMessvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "App_miaowa_chat_chatgroup_resend_cli","App_miaowa_chat_chatgroup_resend_cli",1);
        HiUBT.getInstance().track(event);
    }

    /**
     * Enter event for the linkhouse list page; trackPageViewOutBindHouseListEvent sends its leave
     * event, and trackButtonBindHouseFinishEvent uses this page id as its page.
     */
    public static void trackPageViewBindHouseListEvent(String code){
        PageViewEvent event = new PageViewEvent("miaowa","miaowa_app_chat_chatgroup_linkhouse");
        event.putBusinessInfo("source_code",code);
        HiUBT.getInstance().track(event);
    }

    public static void trackPageViewOutBindHouseListEvent(String code){
        PageViewOutEvent event = new PageViewOutEvent("miaowa","miaowa_app_chat_chatgroup_linkhouse");
        event.putBusinessInfo("source_code",code);
        HiUBT.getInstance().track(event);
    }

    /**
     * Recorded against the chat list page id, not the group chat page id used by most clicks here.
     */
    public static void trackButtonCreateGroupClickMessageEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat","miaowa_app_chat_creategroup_cli");
        HiUBT.getInstance().track(event);
    }

    public static void trackButtonGroupClickBindHouseMessageEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","miaowa_app_chatgroup_linkhouse_cli");
        HiUBT.getInstance().track(event);
    }

    /**
     * The page argument is the linkhouse list page id, so this click is attributed to that page
     * rather than to the group chat.
     */
    public static void trackButtonBindHouseFinishEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chat_chatgroup_linkhouse","miaowa_app_chat_chatgroup_linkhouse_done");
        HiUBT.getInstance().track(event);
    }

    /**
     * Exposure on the group chat page; the id is passed twice and no business info is attached.
     */
    public static void trackExposeCreateGroupShareEvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "miaowa_app_chatgroup_shareshow","miaowa_app_chatgroup_shareshow",1);
        HiUBT.getInstance().track(event);
    }

    public static void trackExposeBindHouseEvent(){
        ExposeEvent event = new ExposeEvent("miaowa","App_miaowa_chat_chatgroup",
                "miaowa_app_chatgroup_linkhouse","miaowa_app_chatgroup_linkhouse",1);
        HiUBT.getInstance().track(event);
    }

    /**
     * Filed under the friends page id, even though it carries a group id.
     */
    public static void trackButtonChatShareCardEvent(String code,String id){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_friends","miaowa_app_friends_chatgroup_sharecard");
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("ChatGroup_id",id);
        HiUBT.getInstance().track(event);
    }


    /**
     * The caller's code goes under "code" rather than "source_code", and a separate "source" value
     * is sent as well.
     */
    public static void trackButtonChatDisturbEvent(String code,String source,String id,String type){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","miaowa_chat_chatgroup_nodisturb_cli");
        event.putBusinessInfo("code",code);
        event.putBusinessInfo("source",source);
        event.putBusinessInfo("ChatGroup_id",id);
        event.putBusinessInfo("Conversation_type",type);
        HiUBT.getInstance().track(event);
    }

    /**
     * Four caller values are sent; the id parameter goes under "cat_house_id".
     */
    public static void trackButtonShareConversationEvent(String type,String id,String code,String myqId){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat_chatgroup","miaowa_app_chat_cathouse_share_cli");
        event.putBusinessInfo("Conversation_type",type);
        event.putBusinessInfo("cat_house_id",id);
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("myqId",myqId);
        HiUBT.getInstance().track(event);
    }

    /**
     * Argument order here is event name first, then "miaowa", the reverse of the page and click
     * events in this class. Values go through putParam(...) rather than putBusinessInfo. Durations arrive
     * as strings, so the caller decides units and formatting.
     */
    public static void trackPointImConnectStatusEvent(String code,String duration,String tokenDuration,String totalDuration){
        // Each duration string is stored exactly as given, so "350" is sent as the text "350";
        // nothing here checks that the total matches the other two.
        BasePointUbtEvent event =new BasePointUbtEvent("apm_jiemao_rc_im_connect","miaowa");
        event.putParam("code",code);
        event.putParam("rc_connnect_during",duration);
        event.putParam("rc_im_token_get_during",tokenDuration);
        event.putParam("rc_connect_total_during",totalDuration);
        HiUBT.getInstance().track(event);
    }




    /**
     * Enter event for the group detail page; trackPageViewOutGroupDetailEvent sends the leave
     * event with the same page id and "type" key.
     */
    public static void trackPageViewGroupDetailEvent(String type){
        PageViewEvent event = new PageViewEvent("miaowa","miaowa_app_chatgroup_groupdetail");
        event.putBusinessInfo("type",type);
        HiUBT.getInstance().track(event);
    }

    public static void trackPageViewOutGroupDetailEvent(String type){
        PageViewOutEvent event = new PageViewOutEvent("miaowa","miaowa_app_chatgroup_groupdetail");
        event.putBusinessInfo("type",type);
        HiUBT.getInstance().track(event);
    }

    /**
     * Enter event for the member list page; trackButtonGroupRemoveUserEvent records its click
     * against this same page id.
     */
    public static void trackPageViewGroupSelectEvent(String type){
        PageViewEvent event = new PageViewEvent("miaowa","miaowa_app_chatgroup_memberlist");
        event.putBusinessInfo("type",type);
        HiUBT.getInstance().track(event);
    }

    public static void trackPageViewOutGroupSelectEvent(String type){
        PageViewOutEvent event = new PageViewOutEvent("miaowa","miaowa_app_chatgroup_memberlist");
        event.putBusinessInfo("type",type);
        HiUBT.getInstance().track(event);
    }


    /**
     * The count arrives as a String, so any numeric value must be converted before this call.
     */
    public static void trackButtonGroupRemoveUserEvent(String sum){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chatgroup_memberlist","miaowa_app_chatgroup_memberlist_kicksb_cli");
        event.putBusinessInfo("sum",sum);
        HiUBT.getInstance().track(event);
    }


    /**
     * Exit click on the group detail page, carrying only the group id.
     */
    public static void trackButtonQuitGroupEvent(String id){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chatgroup_groupdetail","miaowa_app_chatgroup_exit");
        event.putBusinessInfo("ChatGroup_id",id);
        HiUBT.getInstance().track(event);
    }

    /**
     * Edit clicks on the group detail page carry no business info, only their fixed control ids.
     */
    public static void trackButtonEditGroupNameEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chatgroup_groupdetail","miaowa_app_chatgroup_editname");
        HiUBT.getInstance().track(event);
    }

    public static void trackButtonEditGroupIntroEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chatgroup_groupdetail","miaowa_app_chatgroup_editintro");
        HiUBT.getInstance().track(event);
    }


    public static void trackButtonEditGroupTaskEvent(){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chatgroup_groupdetail","miaowa_app_chatgroup_editask");
        HiUBT.getInstance().track(event);
    }

    /**
     * Filed under the share page id; the id parameter is sent under the key "type".
     */
    public static void trackButtonChatShareEvent(String code,String id){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","app_maoyouquanshare","miaowa_app_myq_share_chatgroup_cli");
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("type",id);
        HiUBT.getInstance().track(event);
    }


    /**
     * Group card click on the chat list page, with the card type and group id.
     */
    public static void trackButtonGroupRecommendedEvent(String type,String id){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","App_miaowa_chat","miaowa_app_chat_groupcard_cli");
        event.putBusinessInfo("type",type);
        event.putBusinessInfo("ChatGroup_id",id);
        HiUBT.getInstance().track(event);
    }

    /**
     * The caller's code is sent under "is_empty"; trackMiaowaApphCatOutGroupsquare sends the leave
     * event with the same page id and key.
     */
    public static void trackMiaowaApphCatInGroupsquare(String code){
        PageViewEvent event =new PageViewEvent("miaowa","miaowa_app_chat_groupsquare");
        event.putBusinessInfo("is_empty",code);
        HiUBT.getInstance().track(event);
    }

    public static void  trackMiaowaApphCatOutGroupsquare(String code){
        PageViewOutEvent event =new PageViewOutEvent("miaowa","miaowa_app_chat_groupsquare");
        event.putBusinessInfo("is_empty",code);
        HiUBT.getInstance().track(event);
    }

    /**
     * Enter event for the notice page; trackPageOutViewSystemPageEvent sends the matching leave
     * event.
     */
    public static void trackPageViewSystemPageEvent(String code){
        PageViewEvent event = new PageViewEvent("miaowa","miaowa_app_chat_noticepage");
        event.putBusinessInfo("source_code",code);
        HiUBT.getInstance().track(event);
    }


    public static void trackPageOutViewSystemPageEvent(String code){
        PageViewOutEvent event = new PageViewOutEvent("miaowa","miaowa_app_chat_noticepage");
        event.putBusinessInfo("source_code",code);
        HiUBT.getInstance().track(event);
    }

    /**
     * Source code and message id are always attached; the notice fields are added only when they
     * hold usable values.
     */
    public static void trackClickSystemMessEvent(String code,String id,String noticeId,long type){
        ClickButtonEvent event = new ClickButtonEvent("miaowa","miaowa_app_chat_noticepage","miaowa_app_chat_notice_mess_showandcli");
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("messageid",id);
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the noticeId
        // key instead of sending it empty.
        if (!TextUtils.isEmpty(noticeId)){
            event.putBusinessInfo("noticeId",noticeId);
        }
        // Only positive types are sent: 0 and negative values leave out noticeType, while 5 is
        // attached as noticeType 5.
        if (type > 0){
            event.putBusinessInfo("noticeType",type);
        }
        HiUBT.getInstance().track(event);
    }

    /**
     * Uses the same control id as trackClickSystemMessEvent but carries only source code and
     * message id, never the notice fields.
     */
    public static void trackExposeSystemMessEvent(String code,String id){
        ExposeEvent event = new ExposeEvent("miaowa","miaowa_app_chat_noticepage",
                "miaowa_app_chat_notice_mess_showandcli","miaowa_app_chat_notice_mess_showandcli" ,1);
        event.putBusinessInfo("source_code",code);
        event.putBusinessInfo("messageid",id);
        HiUBT.getInstance().track(event);
    }


}
