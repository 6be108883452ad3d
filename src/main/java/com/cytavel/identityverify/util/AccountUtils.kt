package com.cytavel.identityverify.util

import com.cytavel.dbbundle.accessor.DBAccessor

/** The signed-in user, as the identity page needs it. */
object AccountUtils {
    fun userGuid(): String = DBAccessor.getInstance().userAccessor.userGuid ?: ""
}
