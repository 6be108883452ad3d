/*
 * Reports analytics events for the live start page, where the host sets up the stream, and for the
 * live room page, using the HiUBT singleton. Each method builds one event on a fixed page id: a
 * page view, a page view out, a button click or an exposure. It then attaches the caller's ids and
 * flags as business info and tracks the event at once. No state is kept between calls, and nothing
 * here enforces that a page view is later matched by its page view out; that pairing is up to the
 * caller.
 */
package com.hello.pet.livefeed.fragment.block.live.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;

/**
 * All members are static and the class has no fields, so every call is independent and can come
 * from any screen that holds the ids.
 */
public class PetUserLiveUbt {

    /**
     * 推流页
     */
    // 推流页pageview
    public static void liveStartPageViewEvent() {
        // Uses the same page id as liveStartPageViewOutEvent, so the entry and exit events for the
        // start page describe the same page.
        PageViewEvent pageViewEvent = new PageViewEvent("miaowa", "miaowa_app_keeper_live_start_page");
        HiUBT.getInstance().track(pageViewEvent);
    }

    // 推流页pageviewout
    public static void liveStartPageViewOutEvent() {
        // Tracked as a separate event rather than a flag on the page view, so the caller must
        // invoke this on leaving the page for the exit to be recorded.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("miaowa", "miaowa_app_keeper_live_start_page");
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    /**
     * 直播页
     */
    // 直播页pageview
    public static void liveRoomPageViewEvent() {
        // This live room page id is also the page id of the close, close dialog and user share
        // events below.
        PageViewEvent pageViewEvent = new PageViewEvent("miaowa", "miaowa_app_keeper_liveroom_page");
        HiUBT.getInstance().track(pageViewEvent);
    }

    // 直播页pageviewout
    public static void liveRoomPageViewOutEvent() {
        // Exit event matching liveRoomPageViewEvent; the two differ only in event type.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("miaowa", "miaowa_app_keeper_liveroom_page");
        HiUBT.getInstance().track(pageViewOutEvent);
    }


    /**
     * 推流主播信息展示页
     */

    // 推流主播信息展示页-修改欢迎语成功点击
    public static void modifyWelcomeMessageSuccessClickEvent(String keeperId, String catHouseId) {
        // ClickButtonEvent takes the app id, the page id and then the click id. The business info
        // keys mix keeperId with cat_house_id, and they are sent exactly as written, so changing
        // their spelling changes what gets reported.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_message_success_cli");
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 直播页--关闭点击
    public static void liveRoomCloseClickEvent(String keeperId, String cateHouseId) {
        // The parameter is spelled cateHouseId, but it is still reported under the cat_house_id
        // key like the other methods.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_close_cli");
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 关闭弹窗完成点击
    public static void liveRoomCloseWindowClickEvent(String keeperId, String catHouseId) {
        // Records the finish button inside the close dialog, whose exposure is reported by
        // liveRoomCloseDialogExposeEvent on the same page id.
        ClickButtonEvent event = new ClickButtonEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_close_window_finish_cli");
        event.putBusinessInfo("keeperId", keeperId);
        event.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(event);
    }

    // 推流主播信息展示页-翻转镜头点击
    public static void liveStartRotateClickEvent(String keeperId, String catHouseId, String state) {
        // state is passed through unchanged with no check of its value, so the caller decides what
        // it means, for example whether the front or back camera is now on.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_overturn_cli");
        clickButtonEvent.putBusinessInfo("state", state);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 推流主播信息展示页-镜像点击
    public static void liveStartMirrorClickEvent(String keeperId, String catHouseId, String state) {
        // Same shape as the flip camera click, with its own click id; state carries whatever the
        // caller passes for the mirror toggle.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_image_cli");
        clickButtonEvent.putBusinessInfo("state", state);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 推流主播信息展示页-美颜点击
    public static void liveStartBeautyClickEvent(String keeperId, String catHouseId, String state) {
        // Records opening the beauty control; the separate liveStartBeautySuccessClickEvent
        // records a completed adjustment.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_beauty_cli");
        clickButtonEvent.putBusinessInfo("state", state);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 推流主播信息展示页-修改封面成功点击
    public static void liveStartCoverClickEvent(String keeperId, String catHouseId) {
        // Only keeperId and cat_house_id are attached; nothing about the new cover itself is
        // reported.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_modify_cover_success_cli");
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 美颜参数调整成功点击
    public static void liveStartBeautySuccessClickEvent(String keeperId, String catHouseId, String state) {
        // Sets the same three keys as liveStartBeautyClickEvent, added in a different order, under
        // the beauty success click id.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_beauty_success_cli");
        clickButtonEvent.putBusinessInfo("state", state);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 开始直播点击
    public static void liveRoomOpenClickEvent(String desc, int result, String keeperId, String catHouseId) {
        // result is the only int business value in this class; it is reported with desc so the
        // outcome of the go live attempt can be read next to its description.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_go_live_cli");
        clickButtonEvent.putBusinessInfo("desc", desc);
        clickButtonEvent.putBusinessInfo("result", result);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 用户端分享点击
    public static void liveRoomUserShareClickEvent(String identity, String userId, String keeperId, String cateHouseId) {
        // User side share events also carry identity and userId, so a share can be told apart from
        // the host's own actions on the same page.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_share_cli");
        clickButtonEvent.putBusinessInfo("identity", identity);
        clickButtonEvent.putBusinessInfo("userId", userId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 用户端分享面板点击
    public static void liveRoomUserSharePanelClickEvent(String destination, String identity, String userId, String keeperId, String cateHouseId) {
        // Adds destination on top of the share click's keys, naming which target in the share
        // panel was chosen.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_share_panel_cli");
        clickButtonEvent.putBusinessInfo("destination", destination);
        clickButtonEvent.putBusinessInfo("identity", identity);
        clickButtonEvent.putBusinessInfo("userId", userId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 分享猫舍点击
    public static void liveRoomCatShareClickEvent(String identity, String userId, String keeperId, String cateHouseId) {
        // This method and the other two cat house share methods are tagged with the homepage page
        // id rather than the live room page id, even though their event ids contain the live room
        // page name.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_keeper_liveroom_page_cat_house_share_cli");
        clickButtonEvent.putBusinessInfo("identity", identity);
        clickButtonEvent.putBusinessInfo("userId", userId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 分享猫舍面板点击
    public static void liveRoomCatSharePanelClickEvent(String destination, String identity, String userId, String keeperId, String cateHouseId) {
        // Same keys as liveRoomUserSharePanelClickEvent, but under the homepage page id and the
        // cat house click id.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_keeper_liveroom_page_cat_house_share_panel_cli");
        clickButtonEvent.putBusinessInfo("destination", destination);
        clickButtonEvent.putBusinessInfo("identity", identity);
        clickButtonEvent.putBusinessInfo("userId", userId);
        clickButtonEvent.putBusinessInfo("keeperId", keeperId);
        clickButtonEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    // 推流主播信息展示页曝光
    public static void liveStartPageExposeEvent(String keeperId, String cateHouseId) {
        // ExposeEvent takes the app id and the page id, then the exposure id twice and a trailing
        // 1. Every exposure in this class passes these last three arguments in the same way, and
        // they are passed through unchanged.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_app_keeper_live_start_page", "miaowa_app_keeper_live_start_page_show", "miaowa_app_keeper_live_start_page_show", 1);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }

    // 直播页
    public static void liveRoomPageExposeEvent(String keeperId, String cateHouseId) {
        // Exposure of the live room page, reported alongside the page view pair; neither method
        // calls the other.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_show", "miaowa_app_keeper_liveroom_page_show", 1);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }

    // 关闭弹窗
    public static void liveRoomCloseDialogExposeEvent(String keeperId, String catHouseId) {
        // Exposure of the close dialog, which pairs with the finish click tracked by
        // liveRoomCloseWindowClickEvent.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_close_window_show", "miaowa_app_keeper_liveroom_page_close_window_show", 1);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }

    // 结束直播弹窗
    public static void liveRoomFinishPageExposeEvent(String keeperId, String catHouseId) {
        // A separate exposure id for the close dialog when it shows the finished live summary; it
        // uses the same keys as the plain close dialog exposure.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_close_window_finish_live_date_show", "miaowa_app_keeper_liveroom_page_close_window_finish_live_date_show", 1);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", catHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }

    // 用户端分享面板
    public static void liveRoomUserSharePanelExposeEvent(String identity, String userId, String keeperId, String cateHouseId) {
        // Exposure of the user share panel, with the same identity and userId keys as the share
        // clicks, so shows and clicks can be compared.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_app_keeper_liveroom_page", "miaowa_app_keeper_liveroom_page_share_panel_show", "miaowa_app_keeper_liveroom_page_share_panel_show", 1);
        exposeEvent.putBusinessInfo("identity", identity);
        exposeEvent.putBusinessInfo("userId", userId);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }

    // 猫舍分享面板
    public static void liveRoomCatSharePanelExposeEvent(String identity, String userId, String keeperId, String cateHouseId) {
        // The cat house share panel exposure uses the homepage page id, matching the cat house
        // share click methods.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_keeper_liveroom_page_cat_house_share_panel_show", "miaowa_app_keeper_liveroom_page_cat_house_share_panel_show", 1);
        exposeEvent.putBusinessInfo("identity", identity);
        exposeEvent.putBusinessInfo("userId", userId);
        exposeEvent.putBusinessInfo("keeperId", keeperId);
        exposeEvent.putBusinessInfo("cat_house_id", cateHouseId);
        HiUBT.getInstance().track(exposeEvent);
    }
}
