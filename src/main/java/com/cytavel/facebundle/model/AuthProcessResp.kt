/*
 * Result of a face scan: authStatus is checked against AUTH_PROCESS_SUCCEED (1) or
 * AUTH_PROCESS_FAILED (2), and extInfo carries an AuthProcessExtInfo.
 */
package com.cytavel.facebundle.model

import com.cytavel.facebundle.model.api.AuthProcessExtInfo

class AuthProcessResp {

    companion object {
        //人脸识别成功
        const val AUTH_PROCESS_SUCCEED = 1

        //人脸识别失败
        const val AUTH_PROCESS_FAILED = 2
    }

    //1扫描成功 , 2扫描失败
    var authStatus: Int? = null
    var extInfo: AuthProcessExtInfo? = null
}
