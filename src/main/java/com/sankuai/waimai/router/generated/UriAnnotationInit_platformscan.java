package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The scan pages' routes, which no other table registers: "/platform_scan" (the platform scan
 * page's own URL, ScanBusinessPresenter.PLATFORM_SCAN_URL) opens the new scan page, and the app
 * scheme's scan path "/scan_qr" (HostSchemeConfig.PATH_SCAN_QR) the platform scan page.
 */
public class UriAnnotationInit_platformscan implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform_scan", "com.cytavel.platform.scan.v2.NewPlatformScanActivity", false);
        handler.register("", "", "/scan_qr", "com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity", false);
    }
}
