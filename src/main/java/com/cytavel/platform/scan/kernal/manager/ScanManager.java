/*
 * Keeps three static registries shared by the whole process: observers keyed by code-type string
 * for automatic scans, observers keyed by an int bike type for manual input, and scan tasks keyed
 * by scanId. register fills both observer tables from one observer, and for each key the first
 * registration wins while later duplicates are only logged. registerScanTask empties the task
 * table before adding, so at most one task is held at a time. Every method is synchronized on the
 * class.
 */
package com.cytavel.platform.scan.kernal.manager;

import android.text.TextUtils;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.publicbundle.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * desc : 扫码结果注册管理器，提供注册结果，获取结果功能。使用方使用扫码功能时，通过方法{register()}
 * 注册，当需要获取扫码结果的时候，通过方法{getObserverByKey/getObserverByType}
 * 获取自己注册进去的监听
 */
public class ScanManager {

    /**
     * 按码类型注册的扫码监听
     */
    private static volatile Map<String,AbstractScanObserver> observersByKey = new HashMap<>();

    // 单车类型，用于根据类型去识别用户输入是否合法
    private static volatile Map<Integer, AbstractScanObserver> observersByType = new HashMap<>();

    /**
     * 注册监听者，同时注册自动扫码和手动输入监听
     * @param abstractObserver
     */
    public static synchronized void register(AbstractScanObserver abstractObserver) {
        // Each half catches its own exceptions, so a failure while registering auto-scan types
        // does not stop the manual-input registration.
        ScanManager.registerAutoScan(abstractObserver);
        ScanManager.registerManualScan(abstractObserver);
    }

    /**
     * 注册自动扫码监听，根据需要注册的扫码类型，存入对应的注册表，key为注册的码类型
     * @param abstractObserver
     */
    private static synchronized void registerAutoScan(AbstractScanObserver abstractObserver) {
        // A null observer is ignored, so nothing is logged or tracked for it.
        if (abstractObserver == null) return;
        try {
            String[] types = abstractObserver.getAutoScanTypes();
            if (types != null && types.length > 0) {
                for (String autoType : types) {
                    // First registration wins: if A already holds "bike" and B registers
                    // ["bike","pay"], B gets only "pay" and the "bike" attempt is logged as an
                    // error.
                    if (!observersByKey.containsKey(autoType)) {
                        observersByKey.put(autoType, abstractObserver);
                    } else {
                        Logger.errorWithTag("scan", "the key already registed, error Key:" + autoType);
                    }
                }
            }
        }catch (Exception e) {
            // An exception, for example from the observer's getAutoScanTypes, is tracked as an
            // event and logged rather than thrown; types put into the table before the failure
            // stay registered.
            HiUBT.getInstance().track(new CustomUbtEvent("ScanManager: registerAutoScan:"+e.getMessage() , "scan_exception"));
            Logger.debugWithTagThrowable("scan",e);
        }
    }

    /**根据扫出来的码的类型获取对应的处理类
     * @param key
     * @return
     */
    public static synchronized AbstractScanObserver getObserverByKey(String key) {
        // Returns null for a null or empty key and for a type no observer registered.
        if (!TextUtils.isEmpty(key) && observersByKey != null && observersByKey.containsKey(key))
            return observersByKey.get(key);
        else return null;
    }

    /**注册手动输入监听，用单车类型作为key
     * @param abstractObserver
     */
    private static synchronized void registerManualScan(AbstractScanObserver abstractObserver) {
        if (abstractObserver == null) return;
        try {
            // Unlike the auto-scan types, each observer supplies exactly one int key here.
            int key = abstractObserver.getManualScanType();
            // Same first-wins rule as the auto-scan table, applied per bike type.
            if (!observersByType.containsKey(key)) {
                observersByType.put(key, abstractObserver);
            } else {
                Logger.errorWithTag("scan", "the key already registed, error Key:" + key);
            }
        }catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("ScanManager: registerManualScan:"+e.getMessage() , "scan_exception"));
            Logger.debugWithTagThrowable("scan",e);
        }
    }

    /**获取输入的码对应的处理类，如果不存在，说明不支持该类型锁
     * @param key 锁的类型
     * @return
     */
    public static synchronized AbstractScanObserver getObserverByType(int key) {
        // Returns null when no observer claimed this bike type; callers then fall back to the
        // task's own result service.
        if (observersByType != null && observersByType.containsKey(key))
            return observersByType.get(key);
        else return null;
    }

    //scanId-task 任务注册表
    private static volatile Map<String, ScanTask> scanTasks = new HashMap<>();

    /**注册扫码任务，注册前会清空已有任务
     * @param scanTask
     */
    public static synchronized void registerScanTask(ScanTask scanTask) {
        // 再注册进去
        try {
            // Clearing first means a new task replaces the previous one, so getScanTask with an
            // older scanId then returns null.
            if (scanTasks != null && scanTasks.size() > 0) scanTasks.clear();
            // A null task leaves the table empty after the clear.
            if (scanTask != null && !scanTasks.containsKey(scanTask.getScanId()))
                scanTasks.put(scanTask.getScanId(), scanTask);
        }catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("ScanManager: register_scanTaskMap:"+e.getMessage() , "scan_exception"));
            e.printStackTrace();
        }
    }

    /**根据扫码任务标识，获取扫码任务
     * @param scanId
     * @return
     */
    public static synchronized ScanTask getScanTask(String scanId) {
        // Null comes back for a null or empty id and for an id that a later registerScanTask has
        // dropped.
        if (!TextUtils.isEmpty(scanId) && scanTasks != null  && scanTasks.containsKey(scanId)) {
            return scanTasks.get(scanId);
        }
        return null;
    }

    /**删除扫码任务
     * @param taskId
     */
    public static synchronized void removeScanTask(String taskId) {
        // Removing an unknown or empty id does nothing.
        if (!TextUtils.isEmpty(taskId) && scanTasks != null  && scanTasks.containsKey(taskId)) {
            scanTasks.remove(taskId);
        }
    }
}
