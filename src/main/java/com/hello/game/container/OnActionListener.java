/*
 * Callback pair that GameActionEventManager invokes on each registered listener, either without or
 * with a data map.
 */
package com.hello.game.container;

import java.util.HashMap;

interface OnActionListener {
    void onAction( ) ;
    void onActionData( HashMap<String,Object> data) ;
}
