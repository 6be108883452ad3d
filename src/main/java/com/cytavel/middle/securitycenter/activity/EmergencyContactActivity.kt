/*
 * The view model loads the contacts and feeds an observed list that redraws the page each time it
 * changes. The add button sends a valid name and phone to the view model.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm

/** The user's emergency contacts: the list, and a name and phone to add one. */
class EmergencyContactActivity : BaseBackActivity() {

    /**
     * Lazy, so the view model is only fetched once init runs; it is scoped to this activity.
     */
    private val vm by lazy { ViewModelProvider(this).get(EmergencyContactVm::class.java) }

    override fun getContentView(): Int = R.layout.activity_sc_emergency_contact

    override fun init() {
        super.init()
        val list = findViewById<LinearLayout>(R.id.layout_contacts)
        // Each emission clears the layout and adds one text row per contact, so the page shows
        // only the latest list.
        vm.contactListData().observe(this) { contacts ->
            list.removeAllViews()
            contacts.forEach { c -> list.addView(TextView(this).apply { text = "${c.name}  ${c.phone}" }) }
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            // Adds only a non-empty name with exactly eleven digits starting with 1, for example
            // "13800000000"; any other input makes the tap do nothing.
            if (name.isNotEmpty() && phone.matches(Regex("1\\d{10}"))) vm.addContact(name, phone)
        }
        // Called after the observer is registered, so the first loaded list is drawn.
        vm.loadContacts()
    }

    companion object {
        /**
         * A null context opens nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, EmergencyContactActivity::class.java))
        }
    }
}
