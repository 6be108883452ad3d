/*
 * Identity and UBT-permission hooks; every default returns null, so implementers override only
 * what they supply.
 */
package com.hello.petplayer.livevideo.service

interface IRegisterExtraInfo {

  fun getIdentityId() : String ? {
    return null
  }

  fun getIdentityName() : String ? {
    return null
  }

  fun isAllowBuryUbt() : Boolean ? {
    return null
  }
}
