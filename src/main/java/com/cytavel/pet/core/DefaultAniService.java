/*
 * AniService subclass that adds no members of its own.
 */
package com.cytavel.pet.core;

import com.cytavel.pet.proxy.AniService;

 class DefaultAniService extends AniService {

}
