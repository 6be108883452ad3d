// Stand-in for the scan SDK's timing tracker (com.cytavel.scancode, not served): keeps the
// scene, when scanning started and the last decode time of one scan page.
package com.cytavel.scancode;

import android.os.SystemClock;

public class ScanTracker {
    private String scene;
    private long startTime;
    private long scanStartTime;
    private long scanTime;
    private boolean running;

    public ScanTracker setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public void start() {
        running = true;
        startTime = SystemClock.elapsedRealtime();
    }

    public void onScanStart() {
        scanStartTime = SystemClock.elapsedRealtime();
    }

    public void recordScanTime(long time) {
        scanTime = time;
    }

    public void onScanSuccess() {
        scanTime = SystemClock.elapsedRealtime() - scanStartTime;
    }

    public void stop() {
        running = false;
    }

    public void end() {
        running = false;
    }
}
