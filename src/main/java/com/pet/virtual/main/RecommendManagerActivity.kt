/*
 * Shows a recommendation settings screen with two description lines and a switch for push notices.
 * The description lines come from the config center's "live" config and fall back to a bundled
 * asset when that is empty. onCreate parses that JSON array into textList before filling the two
 * text views. The switch reads and writes one boolean in the private "pet" preferences.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.IOException
import java.io.InputStream

/**
 * 推荐管理页面
 */
class RecommendManagerActivity : BaseActivity() {

    companion object {
        /**
         * Boolean key in the "pet" preferences; a missing entry reads as true, so push counts as
         * on until the switch is first turned off.
         */
        const val PREF_PUSH = "pet_push_open"
    }

    private var topBar: TopBar? = null
    /**
     * Filled once by initTextList during onCreate; only its first two entries are shown.
     */
    private val textList = ArrayList<String>()

    private fun getPreference(): SharedPreferences {
        return this.getSharedPreferences("pet", Context.MODE_PRIVATE);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar = findViewById(R.id.topBar)
        initTextList()
        // With fewer than two entries, the layout's own texts stay as they are, for example when
        // parsing failed and the list is empty.
        if(textList.size >= 2) {
            findViewById<TextView>(R.id.text0).text = textList[0]
            findViewById<TextView>(R.id.text1).text = textList[1]
        }
        topBar?.setOnLeftClickListener {
            finish()
        }
        // The saved state is applied before the listener is attached, so restoring it does not
        // call updatePushState.
        findViewById<SwitchButton>(R.id.recommend_notice_switch).isChecked = isPushOpen()
        findViewById<SwitchButton>(R.id.recommend_notice_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            updatePushState(isChecked)
        }
    }

    private fun isPushOpen(): Boolean {
        return (getPreference().getBoolean(PREF_PUSH, true))
    }

    fun updatePushState(state: Boolean) {
        val editor = getPreference().edit()
        editor.putBoolean(PREF_PUSH, state)
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit()
    }

    override fun getContentView(): Int {
        return R.layout.pet_recommend_setting_activity
    }

    // 配置中心没有内容时，读取本地assets中的默认配置
    @Throws(IOException::class)
    fun getConfigText(): String? {
        val configText = ConfigCenterManager.getInstance().getConfig("live").getString("pet_personal_setting_text", "")
        // The empty-string default makes a missing key take the same asset fallback as an empty
        // value.
        if(configText.isNullOrEmpty()) {
            val stream: InputStream = assets.open("pet/persion_rec_text_config.json")
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            return String(buffer, Charsets.UTF_8)
        }
        return configText
    }

    fun initTextList() {
        try {
            // Any exception, including an IOException from the asset or malformed JSON, is caught
            // below and leaves textList with whatever was added before it. Each array element is
            // added by its toString().
            val array = JSONObject.parseArray(getConfigText())
            array?.forEach {
                textList.add(it.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
