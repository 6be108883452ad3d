/*
 * A bottom sheet for setting a per-person daily share count from 0 to 99, changed with minus and
 * plus icons or by typing, and submitted to the hosting group conversation activity. show(manager,
 * tag, number) stores the starting value, and initEvent writes it into the field once the views
 * are bound. The selected state of the two icons records whether the value may still go down or
 * up; the text watcher and calculateValue keep it in step. A soft-keyboard listener hides the
 * confirm text while typing and clamps the value when the keyboard closes, and the flag it sets
 * decides whether a touch outside dismisses the sheet.
 */
package io.rong.imkit.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.KeyboardUtils
import com.dalbelio.module.pay.toast.MidToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hello.pet.R
import io.rong.pet.activity.GroupConversationDetailActivity

class IMLimitShareDialogFragment : BottomSheetDialogFragment() {

    private var groupActivity: GroupConversationDetailActivity? = null
    private lateinit var etLimitDelegate: EditText
    lateinit var tvLimitRegion: TextView
    lateinit var ivReduce: ImageView
    lateinit var ivPlus: ImageView

    /**
     * Starting value for the field; it must be set before the view is created, because initEvent
     * reads it only once.
     */
    private var limitNumber: String = "5"

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pet_im_limit_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a GroupConversationDetailActivity, or this cast throws.
        groupActivity = activity as GroupConversationDetailActivity
        groupActivity?.let {
            // The callback receives the keyboard height; zero or less means the keyboard has
            // closed.
            KeyboardUtils.registerSoftInputChangedListener(it.window) {
                if (it <= 0) {
                    keyboardIsShow = false
                    tvLimitRegion.visibility = View.VISIBLE
                    // An emptied field is reset to "0" when typing ends, so the field holds a
                    // number again.
                    if (TextUtils.isEmpty(etLimitDelegate.text.toString())) {
                        etLimitDelegate.setText("0")
                        ivReduce.isSelected = false
                    } else {
                        val inputNumber: Int = etLimitDelegate.text.toString().toInt()
                        // Typing 150 shows the limit toast and sets "99", and the range check
                        // below is skipped. Typing 007 gives 7, which is written back as "7" and
                        // drops the leading zeros.
                        if (inputNumber > 99) {
                            MidToast.makeText(
                                context,
                                "每人每日分享直播间最多99次哦",
                                Toast.LENGTH_SHORT
                            ).show()
                            etLimitDelegate.setText("99")
                        }
                        if (inputNumber in 0..99) {
                            etLimitDelegate.setText(inputNumber.toString())
                        }
                    }
                    // Rewriting the text moves the cursor, so it is put back at the end.
                    etLimitDelegate.setSelection(etLimitDelegate.text.length)
                } else {
                    keyboardIsShow = true
                    tvLimitRegion.visibility = View.GONE
                }
            }
        }

        rootView = view
        etLimitDelegate = view.findViewById(R.id.et_limit_delegate)
        tvLimitRegion = view.findViewById(R.id.tv_pet_im_limit_recognize)
        ivReduce = view.findViewById(R.id.iv_limit_share_reduce)
        ivPlus = view.findViewById(R.id.iv_limit_share_plus)

        ivReduce.isSelected = false
        ivPlus.isSelected = true
        initEvent(view)


        // Returning true consumes the outside touch, which replaces the sheet's own cancel. The
        // first tap with the keyboard up only hides the keyboard. A later tap, with the keyboard
        // hidden, dismisses the sheet.
        dialog?.setOnShowListener { dialog: DialogInterface ->
            val bott = dialog as BottomSheetDialog
            val touchOutsideView =
                bott.findViewById<View>(R.id.touch_outside)
            touchOutsideView?.setOnTouchListener { _, motionEvent -> //touch outside
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                    if (!keyboardIsShow) {
                        dismissAllowingStateLoss()
                    }
                }
                true
            }
        }
    }

    /**
     * Use this instead of show(manager, tag) to pass in the current count.
     */
    fun show(manager: FragmentManager, tag: String, number: String) {
        limitNumber = number
        show(manager, tag)
    }

    private fun initEvent(view: View) {
        etLimitDelegate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Example: "0" turns minus off and plus on, and "99" turns plus off. An empty
                // field turns only minus off and leaves plus as it was.
                if (!TextUtils.isEmpty(s)) {
                    ivReduce.isSelected = s.toString().toInt() > 0
                    ivPlus.isSelected = s.toString().toInt() < 99
                    etLimitDelegate.setSelection(s!!.length)
                } else {
                    ivReduce.isSelected = false
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }
        })

        // setText fires the watcher above, so both icon states follow the starting value and
        // replace the defaults set before initEvent.
        etLimitDelegate.setText(limitNumber)
        etLimitDelegate.setSelection(etLimitDelegate.text.length)

        view.findViewById<ImageView>(R.id.iv_im_limit_share_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        ivReduce.setOnClickListener {
            calculateValue(true)
        }

        ivPlus.setOnClickListener {
            calculateValue(false)
        }

        // This text is visible only while the keyboard is hidden, and the raw field text is sent
        // as the new count.
        tvLimitRegion.setOnClickListener {
            // 提交修改后的分享次数
            val number = etLimitDelegate.text.toString()
            groupActivity?.modifyIMGroupInfo(number)
            dismissAllowingStateLoss()
        }

        // The Done key only hides the keyboard; the clamping then happens in the keyboard
        // listener.
        etLimitDelegate.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard()
                    return true
                }
                return false
            }

        })

    }

    /**
     * Written only by the soft-keyboard listener, and read by the outside-touch handler.
     */
    private var keyboardIsShow = false

    /**
     * Steps the value by one, and uses the icon selected state as the bound check. Example: with
     * "98", plus gives 99 and deselects plus. A second plus then shows the toast and leaves 99.
     */
    private fun calculateValue(isReduce: Boolean) {
        val inputText = etLimitDelegate.text.toString()
        // The empty case returns early after writing "0", so the watcher sets the icon states.
        if (TextUtils.isEmpty(inputText)) {
            etLimitDelegate.setText("0")
            if (isReduce) {
                MidToast.makeText(context, "不能再少了哦", Toast.LENGTH_SHORT).show()
            }
            return
        }
        var inputNumber: Int = inputText.toInt()
        if (isReduce) {
            if (ivReduce.isSelected) {
                inputNumber -= 1
                etLimitDelegate.setText(inputNumber.toString())
            } else {
                MidToast.makeText(context, "不能再少了哦", Toast.LENGTH_SHORT).show()
            }
        } else {
            if (ivPlus.isSelected) {
                inputNumber += 1
                etLimitDelegate.setText(inputNumber.toString())
            } else {
                MidToast.makeText(
                    context,
                    "每人每日分享直播间最多99次哦",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The icon states are worked out again from the text, with the same 0 and 99 bounds as the
        // watcher.
        val newInputText: String = etLimitDelegate.text.toString()
        ivReduce.isSelected = newInputText.toInt() > 0

        ivPlus.isSelected = newInputText.toInt() < 99
    }

    private fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Without a focused view in the dialog there is no window token, so nothing is hidden.
        val focusedView = dialog?.currentFocus ?: return
        imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        groupActivity?.let {
            // Unregistering here stops keyboard callbacks from reaching this fragment's views
            // after they are destroyed.
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
            val contentView: View? = it.window.findViewById(android.R.id.content)
            contentView?.setTag(-8, null)
        }
    }
}
