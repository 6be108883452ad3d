/* Stand-in for the Youzan shop SDK (not served): the adapter an app hands to InitConfig. */
package com.youzan.androidsdk;

public abstract class YouzanSDKAdapter {
}
