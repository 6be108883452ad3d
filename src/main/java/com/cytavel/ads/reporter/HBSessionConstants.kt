/*
 * Holds the string keys and values written into each session node's bus info map and merged into
 * the reported event. Keys ending in _time hold epoch-millisecond timestamps from recordTime. Keys
 * ending in _duration or _during hold millisecond gaps from calcDuration. The other keys carry
 * identifiers, codes and messages.
 */
package com.cytavel.ads.reporter

object HBSessionConstants {

    // ads type
    const val KEY_ads_type = "ads_type"

    /**
     * Written as the ads_type value by HBRewardAdSession; the splash value below is written by
     * HBSplashAdSession.
     */
    const val VALUE_ads_type_reward = "1"

    const val VALUE_ads_type_splash = "2"

    /**
     * ads_code is "0" on each start node and is replaced by the failure code when a failure node
     * is merged later.
     */
    const val KEY_ads_code = "ads_code"
    const val KEY_ads_message = "ads_message"

    // 广告ID
    const val KEY_ads_impid = "ads_impid"

    // 广告会话
    const val KEY_ads_session = "ads_session"

    // 拉取类型
    // 1 预拉取
    const val VALUE_preload = 1

    // 0 常规拉取
    const val VALUE_load = 0
    /**
     * Key under which the Int load type is written as a string; the two values above are labelled
     * preload (1) and regular load (0).
     */
    const val KEY_ads_load_type = "ads_load_type"

    // 打点统计

    /**
     * 总时长
     */
    const val KEY_ads_total_during = "ads_total_during"

    /**
     * 请求广告SDK
     */
    const val KEY_ads_reward_ads_start_load_time = "ads_reward_ads_start_load_time"
    const val KEY_ads_reward_ads_load_success_time = "ads_reward_ads_load_success_time"
    const val KEY_ads_reward_ads_load_failed_time = "ads_reward_ads_load_failed_time"
    /**
     * Gap from the start node; the total_during key above is written only by each session's
     * closing node, also measured from the start node.
     */
    const val KEY_ads_reward_ads_load_success_duration = "ads_reward_ads_load_success_duration"

    /**
     * ads load
     */
    const val KEY_ads_reward_load_start_time = "ads_reward_load_start_time"
    const val KEY_ads_reward_load_success_time = "ads_reward_load_success_time"
    const val KEY_ads_reward_load_failed_time = "ads_reward_load_failed_time"
    /**
     * Unlike the key above, this one is measured from the previous node, not from the start node.
     */
    const val KEY_ads_reward_load_success_duration = "ads_reward_load_success_duration"


    /**
     * 正常时长打点
     */

    /**
     * 【splash】duration
     */
    const val KEY_splash_wait_duration = "splash_wait_duration" // 等待时长
    /**
     * Wait, check and render gaps are measured from the previous node; load success is measured
     * from the start node.
     */
    const val KEY_splash_load_success_duration = "splash_load_success_duration" // 请求成功
    const val KEY_splash_check_first_success_duration = "splash_check_first_success_duration" // 校验第一个素材数据
    const val KEY_splash_check_other_success_duration = "splash_check_other_success_duration" // 校验其他素材数据
    const val KEY_splash_render_duration = "splash_render_duration" // 渲染广告时间


    /**
     * 正常事件打点
     */
    /**
     * 【splash】发起拉取
     * 等待拉取
     * 请求成功
     * 请求失败
     */
    const val KEY_splash_start_load_time = "splash_start_load_time"
    const val KEY_splash_start_wait_time = "splash_start_wait_time"
    const val KEY_splash_end_wait_time = "splash_end_wait_time"
    const val KEY_splash_load_success_time = "splash_load_success_time"
    const val KEY_splash_request_failed_time = "splash_request_failed_time"

    /**
    开始校验第一个素材数据
    校验第一个素材数据成功
    校验其他素材数据
    校验其他素材数据成功
    校验素材数据失败
     */

    const val KEY_splash_start_check_first_time = "splash_start_check_first_time"
    const val KEY_splash_check_first_success_time = "splash_check_first_success_time"

    const val KEY_splash_start_check_other_time = "splash_start_check_other_time"
    const val KEY_splash_check_other_success_time = "splash_check_other_success_time"

    /**
     * The stored key string ends in _time, unlike the constant's name.
     */
    const val KEY_splash_check_data_valid_failed = "splash_check_data_valid_failed_time"

    /**
     * 【splash】开始渲染广告
     * 渲染广告失败
     * 渲染广告成功
     */
    const val KEY_splash_start_render = "splash_start_render"
    /**
     * Like splash_start_render above, these keys lack a _time suffix but still store recordTime
     * timestamps.
     */
    const val KEY_splash_render_failed = "splash_render_failed"
    const val KEY_splash_render_success = "splash_render_success"

}
