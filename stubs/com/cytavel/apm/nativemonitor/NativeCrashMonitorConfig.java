// Stand-in for the APM SDK's native-crash monitor settings (the SDK is not served; no native
// crash handler is installed on the host).
package com.cytavel.apm.nativemonitor;

public final class NativeCrashMonitorConfig {
    public boolean enabled, dumpLogcat, dumpAllThreads;
    public int dumpLogcatMaxLines;
    public String saveDir;

    public static NativeCrashMonitorConfig newNativeCrashMonitorConfig() {
        return new NativeCrashMonitorConfig();
    }

    public NativeCrashMonitorConfig enable(boolean on) { enabled = on; return this; }
    public NativeCrashMonitorConfig dumpLogcat(boolean on) { dumpLogcat = on; return this; }
    public NativeCrashMonitorConfig dumpLogcatMaxLines(int lines) { dumpLogcatMaxLines = lines; return this; }
    public NativeCrashMonitorConfig nativeCrashSaveDir(String dir) { saveDir = dir; return this; }
    public NativeCrashMonitorConfig nativeDumpAllThreads(boolean on) { dumpAllThreads = on; return this; }

    public NativeCrashMonitorConfig build() {
        return this;
    }
}
