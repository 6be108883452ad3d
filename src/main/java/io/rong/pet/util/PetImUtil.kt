package io.rong.pet.util

import android.content.Context
import android.location.LocationManager
import android.widget.Toast
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter

/** Chat helpers: the signed-in pet user, login gate and location switch check. */
object PetImUtil {

    fun userId(context: Context): String? =
        SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")

    /** Runs [action] when signed in; otherwise opens the login page. */
    fun checkUserLogin(context: Context, action: () -> Unit) {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        if (accountService != null && accountService.isLogin) {
            action()
        } else {
            HelloRouter.openPath(context, "/user/login")
        }
    }

    /** Whether location (GPS or network) is switched on; if not, the user is told to switch it on. */
    fun checkGPSIsOpen(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val open = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        if (!open) Toast.makeText(context, "请先打开手机定位", Toast.LENGTH_SHORT).show()
        return open
    }
}
