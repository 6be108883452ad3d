package com.cytavel.user.service.actions.model

/**
 * What the host app turns on in the user module (passed in the module's init bundle under
 * "userModuleInitConfig"). Null flags mean "on".
 */
class UserModuleInitConfig(
    var useLoginProblemView: Boolean? = null,
    var useAliPayLogin: Boolean? = null,
    var useThirdPartyAuthLogin: Boolean? = null,
    var verificationCodeLoginAction: String? = null,
    var loginProtocolLink: String? = null
) : java.io.Serializable
