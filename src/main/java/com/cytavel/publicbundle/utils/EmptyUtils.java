package com.cytavel.publicbundle.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Null always counts as empty here, so the empty and non-empty checks are exact opposites.
 */
public class EmptyUtils {
    /**
     * 判断集合非空
     *
     * @param list List
     * @return true：不空   false空
     */
    public static boolean isListNotEmpty(final List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 判断集合空
     *
     * @param list List
     * @return true：空   false不空
     */
    public static boolean isListEmpty(final List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断数组空
     *
     * @param objects Object数组
     * @return true：空   false不空
     */
    public static boolean isArrayEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    /**
     * 判断数组非空
     *
     * @param objects Object数组
     * @return true：不空   false空
     */
    public static boolean isArrayNotEmpty(Object[] objects) {
        return objects != null && objects.length != 0;
    }

    /**
     * Map是空的
     *
     * @param map map
     * @return true：空的  false 非空
     */
    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * Map不空
     *
     * @param map map
     * @return true：非空  false 空的
     */
    public static boolean isMapNotEmpty(Map map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Only null and "" are empty. A string of spaces is not empty.
     */
    public static boolean isStringEmpty(String data){
        return TextUtils.isEmpty(data);
    }

    /** Not null and not "". */
    public static boolean isNotEmpty(CharSequence data){
        return !TextUtils.isEmpty(data);
    }

    public static boolean isStringNotEmpty(String data){
        return !TextUtils.isEmpty(data);
    }

    /**
     * Never returns null.
     */
    public static String nullToEmpty(String string){
        return defaultIfEmpty(string,"");
    }

    /**
     * The default is used for both null and "".
     */
    public static String defaultIfEmpty(String string,String defaultValue){
        return TextUtils.isEmpty(string)?defaultValue:string;
    }
}
