/*
 * Offers two buttons that check whether the user has bound the mall account for origin 3 or origin
 * 2. If the account is not bound, a button requests an authorization URL and opens it in
 * PetMallWebActivity. The user id is read once in onCreate from a named shared-preferences file
 * and is then used by authUrl, so every request depends on onCreate having run. onCreate also
 * tries to open this app's own store page right away.
 */
package com.pet.mall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.hello.pet.R
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.service.MallServiceInit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetMallDuoDuoActivity: AppCompatActivity() {

    var myUserid: String = ""

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, PetMallDuoDuoActivity::class.java)
            context.startActivity(starter)
        }
        val TAG = PetMallDuoDuoActivity::class.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sp = SPHandle.getNamed(this, "sp_miaowa_shareinfo")
        // When the preferences file or the key is missing, myUserid stays empty, and auth requests
        // are still sent with that value.
        myUserid = sp?.getString("key_miaowa_id") ?: ""
        Log.d("pet", "duoduo malll")

        setContentView(R.layout.activity_cat_mall_duoduo)
        findViewById<Button>(R.id.pet_duoduo_auth).setOnClickListener {
            // GlobalScope coroutines are not tied to this activity's lifecycle, so the status
            // check and any auth request keep running after the activity finishes.
            GlobalScope.launch {
                MallServiceInit.mallService.checkMallStatus(3) { type, petMallStatusResponse, code, msg ->
                    Log.d("pet", "duoduo is bind = " +(petMallStatusResponse?.isBind()))
                    // A null response is treated like an unbound account, so a status check that
                    // yields no response also leads to authUrl.
                    if (petMallStatusResponse == null || petMallStatusResponse?.isBind() == false) {
                        authUrl(3)
                    }
                }
            }
        }
        findViewById<Button>(R.id.pet_jd_auth).setOnClickListener {
            GlobalScope.launch {
                MallServiceInit.mallService.checkMallStatus(2) { type, petMallStatusResponse, code, msg ->
                    Log.d("pet", "duoduo is bind = " +(petMallStatusResponse?.isBind()))
                    if (petMallStatusResponse == null || petMallStatusResponse?.isBind() == false) {
                        authUrl(2)
                    }
                }
            }
        }
        gotoMarket()
    }
    private fun gotoMarket() {
        try {
            // The market scheme needs an installed app that handles it. If none does,
            // startActivity throws and the exception is swallowed, which leaves this screen in
            // place.
            val uri = Uri.parse("market://details?id=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun authUrl(origin: Int) {
        GlobalScope.launch {
            val service = MallNetClient.fetchMineService()
            val request = PetMallAuthUrlRequest().apply {
                this.origin = origin
                userId = myUserid
            }
            val response = service.requestMallAuthUrl(request).awaitHiResponse()
            // The web page opens only for a successful response with a non-empty url. Any other
            // outcome does nothing visible to the user.
            if (response.isSuccess()) {
                // Every "http" occurrence is removed only from the logged text. The url handed to
                // the web activity below is unchanged.
                Log.d("pet", "$origin auth url = ${response.data?.url?.replace("http", "")}")
                response.data?.url?.run {
                    if (this.isNotEmpty()) {
                        // The same origin used for the request is passed with the url, and the
                        // last argument is null.
                        PetMallWebActivity.start(this@PetMallDuoDuoActivity, origin, response.data?.url ?: "", null)
                    }
                }

            }
        }
    }


}
