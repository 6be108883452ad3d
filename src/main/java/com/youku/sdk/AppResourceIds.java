/*
 * Holds a numeric resource id for the app name string as a mutable static field.
 */
package com.youku.sdk;

public final class AppResourceIds {

    public static final class string {
        public static int app_name = 2131886323;

    }


}
