/*
 * Adds the variant that names the account by its encrypted uid. It sends both old-number
 * confirmation and new-number binding through bindMobileForOffLine, reusing post from
 * ChangeBindMobileImpl for loading, success and errors.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.net.UserNetClient

/** The newer binding flow, where the account is named by its encrypted uid. */
class NewChangeBindMobileImpl(context: Context, view: IChangeBindMobile.View) : ChangeBindMobileImpl(context, view) {

    fun bindOldMobile(helloMobile: String?, code: String, encryptUid: String?, aliMobile: String?) {
        // Confirms the old number: the flag is false, and success reports helloMobile to the view.
        post(helloMobile, UserNetClient.getService(ChangeMobileService::class.java)
            .bindMobileForOffLine(BindMobileForOffLineAction(helloMobile, code, encryptUid, false)))
    }

    fun bindMobile(phone: String, helloMobile: String?, aliMobile: String?, code: String, encryptUid: String?, isNewPhone: Boolean) {
        // Binds the new number: the flag is true, and success reports phone, the number being
        // bound.
        post(phone, UserNetClient.getService(ChangeMobileService::class.java)
            .bindMobileForOffLine(BindMobileForOffLineAction(phone, code, encryptUid, true)))
    }
}
