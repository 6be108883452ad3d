/* Stand-in for the Alipay authorisation SDK's grant listener (see AliAuthAgentGrantStatus). */
package com.cytavel.aliauth.model;

import com.cytavel.aliauth.model.entity.AliAuthResultModel;

public interface IAuthGrantListener {
    void grantSuccess(AliAuthResultModel model);

    void grantFail(AliAuthResultModel model);
}
