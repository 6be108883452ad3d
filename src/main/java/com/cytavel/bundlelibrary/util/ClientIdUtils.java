/*
 * Saves and reads the client id in the sp_hello_bike_app store through SPHandle; getClientId
 * returns an empty string when nothing has been saved.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

public class ClientIdUtils {

    public static void saveClientId(Context context, String clientId){
        SPHandle.getNamed(context, "sp_hello_bike_app")
                .putString2("sp_hello_bike_app_key_client_id", clientId);
    }

    public static String getClientId(Context context){
        return SPHandle.getNamed(context, "sp_hello_bike_app")
                .getStringOrDefault("sp_hello_bike_app_key_client_id", "");
    }
}
