package com.cytavel.platform.scan.kernal.whatcher;

import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

/**
 * A business's scan result handler, registered with ScanManager.register: found by the scanned
 * code's type (auto scan) or by the checked bike type (manual input).
 */
public abstract class AbstractScanObserver {

    /** The code types this observer handles when scanned. */
    public abstract String[] getAutoScanTypes();

    /** The bike type this observer handles when typed in. */
    public abstract int getManualScanType();

    public abstract void onAutoScanResult(boolean success, String source, String code, String codeType, IAutoScanView scanView, boolean matched);

    public abstract void onManualScanResult(boolean success, String source, String input, int bikeType, boolean missBike, IManualScanView scanView, boolean matched);
}
