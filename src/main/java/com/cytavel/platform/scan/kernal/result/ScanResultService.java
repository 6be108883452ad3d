package com.cytavel.platform.scan.kernal.result;

import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

/**
 * Takes over the result of one scan task (bound through ScanEngine / ScanCodeRequest).
 * ScanResultHandler calls it with matched = true when the code or bike type is one the task asked
 * for, false when no registered observer took a code of another type.
 */
public interface ScanResultService {

    void handleAutoResult(boolean success, String code, String codeType, IAutoScanView scanView, boolean matched);

    void handleManualResult(boolean success, String input, int bikeType, IManualScanView scanView, boolean missBike, boolean matched);
}
