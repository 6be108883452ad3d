package com.cytavel.atlas;

/**
 * Start-up time points (milliseconds) recorded by the Application and the home page.
 */
public class UpRecordU {
    public static long attachTimestamp;
    public static long createTimestamp;
    public static long finishTimestamp;
    public static long portalCreateTime;
    public static long portalResumeTime;
    public static long tabRegisterStartTime;
    public static long tabRegisterEndTime;
}
