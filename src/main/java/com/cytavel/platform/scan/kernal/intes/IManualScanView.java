package com.cytavel.platform.scan.kernal.intes;

/**
 * The manual code entry page, as ScanResultHandler.handleManualScanResult hands it to the scan task.
 */
public interface IManualScanView extends IScanBaseView {
}
