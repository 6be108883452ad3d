/*
 * Registers the single /miniGame path to the game container activity, given as a class-name string
 * so this file needs no import of it.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_8b12a285f857bdce32216641d679383d implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/miniGame", "com.hello.game.container.GameContainerActivity", false);
    }

}
