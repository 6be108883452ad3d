/*
 * Path constants that HostSchemeActivity.resolveIntent compares, as exact strings, with a URI's
 * path to choose a PortalActivity tab or the WeChat mini-program launch.
 */
package com.cytavel.atlas.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

/**
 * scheme定义类
 */

public class HostSchemeConfig extends SchemeConfig{


	/**
	 * 首页
	 */
	public static final String PATH_MAIN = "/main";


	/**
	 * 扫码
	 */
	public static final String PATH_SCAN_QR = "/scan_qr";

	/**
	 * pet首页
	 */
	public static final String PATH_PET_CIRCLE = "/app/home/pet_circle";
	/**
	 * In resolveIntent, me maps to bottomTab petMe, pet_main to petMain, chat to petChat and
	 * pet_circle to petCircle.
	 */
	public static final String PATH_ME = "/app/home/me";
	public static final String PATH_PET_MAIN = "/app/home/pet_main";
	public static final String PATH_CHAT = "/app/home/chat";

	/**
	 * 打开微信小程序
	 */
	public static final String PATH_OPEN_WECHAT_MINI_PROGRAM = "/open_wechat_mini_program";

}
