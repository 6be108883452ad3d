/*
 * The page keeps its own copy of the check state, changed only in setState, and that copy decides
 * what the confirm button does. init reads the intent extras and gives the scan id and
 * instant-result flag to the new presenter before any input. Confirm either sends the typed code
 * for checking or, once checked, asks the presenter to handle the result. The presenter answers
 * through setState, onScanError, onCheckFailed and onResultSent.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.hello.pet.R

/**
 * Manual code entry when scanning fails: the typed number is checked by the presenter; a valid
 * one is confirmed and handed on like a scan, then the page closes with RESULT_OK (the scan page
 * that opened it closes too). Editing the number resets the check.
 */
abstract class BaseManualActivity : BaseActivity(), OpenLockManualPresenter.View {

    /**
     * The presenter comes from the subclass's createPresenter during init.
     */
    protected lateinit var presenter: OpenLockManualPresenter
    private lateinit var codeInput: EditText
    private lateinit var stateText: TextView
    private lateinit var confirmButton: TextView
    /**
     * Mirrors the last value passed to setState and starts at STATE_RESET.
     */
    private var state = OpenLockManualPresenter.STATE_RESET
    private var scanId: String? = null

    protected abstract fun createPresenter(): OpenLockManualPresenter

    override fun getContentView(): Int = R.layout.scan_activity_manual

    override fun init() {
        super.init()
        findViewById<TopBar>(R.id.top_bar).apply {
            setTitle(getString(R.string.title_manual_open_title))
            setOnLeftClickListener { finish() }
        }
        codeInput = findViewById(R.id.manual_code_et)
        stateText = findViewById(R.id.manual_state_tv)
        confirmButton = findViewById(R.id.manual_confirm_tv)
        // Null when the page was opened without it, as PlatformManualActivity.start does.
        scanId = intent.getStringExtra("scan_id_k")
        presenter = createPresenter()
        presenter.setScanId(scanId)
        // Both values reach the presenter before setPresenter and before any text can be typed.
        presenter.setInstantResult(intent.getBooleanExtra("isInstantResult", false))
        setPresenter(presenter)
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only an edit made after a check calls reset, so typing on an unchecked page
                // makes no presenter calls.
                if (state != OpenLockManualPresenter.STATE_RESET) presenter.reset()
            }
        })
        confirmButton.setOnClickListener { onConfirm() }
        // Sets the hint and the "check" label before the presenter has reported anything.
        setState(OpenLockManualPresenter.STATE_RESET)
    }

    private fun onConfirm() {
        // In a checked state the button confirms the checked code; the text field is not read
        // again.
        if (state == OpenLockManualPresenter.STATE_SUCCESS || state == OpenLockManualPresenter.STATE_SPECIAL_TYPE) {
            presenter.handleResult(scanId)
            return
        }
        val code = codeInput.text.toString().trim()
        // The input is trimmed, so "  " counts as empty and only shows the hint toast.
        if (code.isEmpty()) toast(R.string.scan_manual_input_hint) else presenter.queryBikeNo(code)
    }

    override fun setState(state: Int) {
        this.state = state
        stateText.setText(when (state) {
            OpenLockManualPresenter.STATE_FAILED -> R.string.scan_manual_state_failed
            OpenLockManualPresenter.STATE_SUCCESS -> R.string.scan_manual_state_success
            OpenLockManualPresenter.STATE_SPECIAL_TYPE -> R.string.scan_manual_state_special
            else -> R.string.scan_manual_input_hint
        })
        // The button reads "confirm" only in the success and special states, and "check"
        // otherwise.
        confirmButton.setText(if (state == OpenLockManualPresenter.STATE_SUCCESS || state == OpenLockManualPresenter.STATE_SPECIAL_TYPE)
            R.string.scan_manual_confirm else R.string.scan_manual_check)
    }

    /**
     * Shows a toast only; the state and the button stay as they were.
     */
    override fun onCheckFailed() {
        toast(R.string.scan_manual_state_failed)
    }

    override fun onScanError() {
        // Unlike onCheckFailed, this switches the page to the failed state and its texts.
        setState(OpenLockManualPresenter.STATE_FAILED)
    }

    override fun onResultSent() {
        // RESULT_OK tells the opener that the code was handed on.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** The route of a checked code's type failed: the user may try again. */
    fun onRouteError() {
        toast(R.string.scan_manual_route_error)
    }

    override fun getContext(): Context = this

    override fun getActivity(): Activity = this
}
