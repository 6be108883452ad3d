/*
 * Holds constants shared by the pet personal-page code: string keys for stored prompt counts and
 * cached user data, a page size, two role codes, and a group of static URL fields. The URL fields
 * are mutable and hold no looked-up value until initWuKongUrl runs. It fills them once per
 * process, most by asking PetAlertPreload for the URL registered under a scene name and two from
 * fixed literals. Code that reads those fields has to run after initWuKongUrl to see the resolved
 * values.
 */
package com.pet.virtual.main.utils;

import com.hello.pet.support.alert.PetAlertPreload;

public class ConfigData {

    public static final int RECOMMEND_PAGE_SIZE = 5;

    // 通用键
    public static final String KEY_PROMPT_AUDIO_ORDER_MAOMAOXIA = "KEY_PROMPT_AUDIO_ORDER_MAOMAOXIA";

    public static final String KEY_PROMPT_AUDIO_ORDER_MY = "KEY_PROMPT_AUDIO_ORDER_MY";

    public static final String KEY_CAT_HOUSE_INFO = "pet_cathouse_info_key";

    public static final String KEY_CACHE_USERINFO = "pet_userinfo_cache_key";

    //粉丝接口,关注接口的数目  被邀请的数目
    public static final String KEY_PROMPT_FANS_TAB_COUNT = "fans_userinfo_tab_count";

    //粉丝清除 关注清除 被邀请清除的数目
    public static final String KEY_PROMPT_FANS_TAB_CLEAR_COUNT = "fans_tab_prompt_clear_Count";

    public static final String KEY_PROMPT_FANS_USERINFO = "fans_userinfo_prompt";

    /**
     * Role codes: 1 marks the host side and 2 the client side. Callers compare against these, so
     * the two values must stay distinct.
     */
    public static final int TYPE_HOST = 1;
    public static final int TYPE_CLIENT = 2;

    public static final String KEY_PROMPT_INVITED_TAB_COUNT = "key_prompt_invited_tab_count";

    /**
     * These fields are not final so that initWuKongUrl can overwrite them. Each starts as an empty
     * string.
     */
    public static String USER_INFO_HONOR_DSL = "";
    public static String USER_INFO_WUKONG_URL = "";
    public static String USER_INFO_FOCUS_ITEM_WUKONG = "";
    public static String USER_INFO_FOCUS_RECOMMEND_WUKONG = "";
    public static String USER_INFO_FOCUS_EMPTY_WUKONG = "";
    public static String USER_INFO_LOVEMONEY_INVITERECORDS = "";
    public static String USER_INFO_LOVEMONEY_INVITERECORDS2 = "";
    public static String USER_INFO_CLICK_LIKE_ALERT_DSL = "";
    public static String USER_INFO_BLOCK_USER_ALERT_DSL = "";
    public static String USER_INFO_LOVEMONEY_INVITERECORDS_V3 = "";
    public static String USER_INFO_COMFIRM_BLOCK_DSL = "";
    public static String subscriptionDsdlUrl = "";
    public static final String USERINFO_TNR_URL = "https://pet.jinshuju.net/f/kTin0x";

    /**
     * Once-only guard for initWuKongUrl. It is set to true before any lookup runs, so every later
     * call returns without repeating them.
     */
    private static boolean isInited = false;

    /**
     * Fills the URL fields on its first call and does nothing after that. Each lookup goes through
     * the PetAlertPreload singleton returned by getInstance and passes a scene key. The field
     * receives whatever getUrl returns for that key.
     */
    public static void initWuKongUrl() {
        if (isInited) {
            return;
        }
        isInited = true;
        USER_INFO_WUKONG_URL = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_header_view");
        // The two focus-list entries are fixed literals rather than lookups, so changing them
        // means editing these lines directly.
        USER_INFO_FOCUS_ITEM_WUKONG = "https://resource.petapp.example/d60ad83486ef63cc121385e29c7fe9a5.json?supportVersion=1.0.0&md5=d60ad83486ef63cc121385e29c7fe9a5&ts=20230512-174327&engine=1&scene=pet_me&subScene=pet_mine_dynamic_fanlist&logic=1";
        USER_INFO_FOCUS_RECOMMEND_WUKONG = "https://resource.petapp.example/4d235adf6ffb7a1bb54028d60a9c9fc6.json?supportVersion=1.0.0&md5=4d235adf6ffb7a1bb54028d60a9c9fc6&ts=20230512-175815&engine=1&scene=pet_mine&subScene=pet_mine_dynamic_recommend&logic=1";
        USER_INFO_FOCUS_EMPTY_WUKONG = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_placeholder_view");
        USER_INFO_LOVEMONEY_INVITERECORDS = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_header_love_coin");
        USER_INFO_LOVEMONEY_INVITERECORDS2 = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_header_love_coin_two");
        USER_INFO_LOVEMONEY_INVITERECORDS_V3 = PetAlertPreload.Companion.getInstance().getUrl("mine_header_project_coin_v3");
        USER_INFO_CLICK_LIKE_ALERT_DSL = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_prefer_alert");
        USER_INFO_BLOCK_USER_ALERT_DSL = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_header_block");
        USER_INFO_HONOR_DSL = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_header_honor");
        USER_INFO_COMFIRM_BLOCK_DSL = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_focus_action_sheet");
        subscriptionDsdlUrl = PetAlertPreload.Companion.getInstance().getUrl("pet_mine_subscription_list");
    }
}
