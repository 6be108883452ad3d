/*
 * A base DialogFragment that builds a dialog as either a plain centred dialog or a
 * BottomSheetDialog, puts the subclass layout into a FrameLayout root, and shows toasts and a
 * loading indicator on behalf of a presenter. The host Activity is stored in onAttach and read by
 * onCreateDialog, onCreateView, toast and the loading methods. An optional BasePresenter receives
 * onCreate, onResume, onPause, onStop, onLowMemory and onDestroy from the matching fragment
 * callbacks, so setPresenter must be called before the view is created. A CoroutineSupport is
 * created with each view and cancelled when the view is destroyed, while dismissing only cancels
 * its children.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class SCBaseDialog : DialogFragment(), DialogInterface,
    ErrorMessageView, LoadingMessageView, LoadingView, MessageView {

    /**
     * Set in onAttach, so it is uninitialised until then; toast, showLoading and hideLoading test
     * isInitialized before they use it.
     */
    protected lateinit var activity: Activity
    /**
     * A new instance is made in each onCreateView. onDismiss cancels only its children, and
     * onDestroyView cancels it completely.
     */
    protected var coroutine: CoroutineSupport? = null
    protected lateinit var rootView: FrameLayout
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private var _presenter: BasePresenter? = null
    fun setPresenter(presenter: BasePresenter) {
        _presenter = presenter
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This replaces any earlier instance without cancelling it; the earlier one has already
        // been cancelled if onDestroyView ran first.
        coroutine = CoroutineSupport()
        rootView = FrameLayout(activity)
        val contentView = getContentViewId()
        // A result of zero or less means there is no layout to inflate, and the root FrameLayout
        // stays empty. If inflation throws, the error is printed and the root also stays empty.
        if (contentView > 0) {
            val child = try {
                // Inflating with a null parent drops the layout params declared on the layout's
                // root element, so the child gets the FrameLayout defaults.
                inflater.inflate(contentView, null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            child?.let { rootView.addView(it) }
        }

        // The presenter receives onCreate here rather than in onCreate. A presenter set after this
        // point never gets that call.
        _presenter?.onCreate()

        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both branches take their style from getTheme, which subclasses may override.
        return if (useBottomSheet()) {
            BottomSheetDialog(activity, theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * If the dialog is already showing, the call does nothing. If the normal show throws, for
     * example because the FragmentManager has already saved its state, the fragment is added in a
     * new transaction that tolerates state loss; a second failure is only printed.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            if (isShowing()) {
                return
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            try {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // The class name is used as the tag, so every instance of one subclass shares the same
        // tag.
        showNow(fragmentManager, javaClass.name)
    }

    override fun cancel() {
        dialog?.cancel()
    }

    fun isShowing(): Boolean {
        return dialog != null && dialog!!.isShowing
    }

    fun setCanceledOnTouchOutside(isCancelable: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(isCancelable)
    }

    override fun onResume() {
        super.onResume()

        _presenter?.onResume()

        // This runs on every resume with the default scale. A width set earlier through
        // setDialogWidth(scale) is therefore reset to 80% of the screen each time the dialog
        // resumes; for example, a screen 1080 px wide gives 864 px.
        setDialogWidth()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        coroutine?.cancel()

        // The fallback loading dialog is owned by this fragment, so it is closed together with the
        // view.
        loadingDialog?.dismiss()
        loadingDialog = null

        _presenter?.onDestroy()
        _presenter = null
    }

    /**
     * 设置Dialog的宽度
     * 需要在show以后调用
     */
    fun setDialogWidth(scale: Float = 0.8F) {
        // Bottom sheets keep the size the sheet gives them; only plain dialogs are resized.
        if (useBottomSheet()) {
            return
        }
        dialog?.window?.run {
            val dm = resources.displayMetrics
            setBackgroundDrawable(ColorDrawable(0x00000000))
            // A scale of 1 or more means full width. Any other scale multiplies the screen width
            // and truncates the result; the height always wraps the content.
            setLayout(
                if (scale >= 1F) {
                    WindowManager.LayoutParams.MATCH_PARENT
                } else {
                    (dm.widthPixels * scale).toInt()
                },
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * 设置Dialog的宽高，都为[WindowManager.LayoutParams.MATCH_PARENT]
     * 需要在show以后调用
     */
    fun setDialogMatchParent() {
        if (useBottomSheet()) {
            return
        }
        dialog?.window?.run {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun setBottomSheetPeekHeight(peek: Int) {
        val contentView = view ?: return
        // Only meaningful when the dialog is a bottom sheet: the casts expect the content's parent
        // to be a FrameLayout whose params come from a CoordinatorLayout and carry a
        // BottomSheetBehavior.
        val parent = contentView.parent as FrameLayout
        val layoutParam = parent.layoutParams as CoordinatorLayout.LayoutParams
        (layoutParam.behavior as BottomSheetBehavior<*>?)?.peekHeight = peek
    }

    /**
     * 拖动BottomSheetDialog时保持展开状态，防止下滑关闭弹窗
     */
    fun setBottomSheetTouchCancelable() {
        if (!useBottomSheet()) {
            return
        }

        val contentView = view ?: return
        val parent = contentView.parent as FrameLayout
        val layoutParam = parent.layoutParams as CoordinatorLayout.LayoutParams
        // Setting this callback replaces any callback already on the behavior.
        val behavior = layoutParam.behavior as BottomSheetBehavior<View?>?
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == 1) { //拖动时直接设为展开状态
                    behavior.state = 3
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    fun setDialogAnim(@StyleRes style: Int) {
        dialog?.window?.run {
            setWindowAnimations(style)
        }
    }

    /**
     * onCreateDialog reads this. Bottom sheets keep the fragment's own theme, and plain dialogs
     * get the module's default dialog style.
     */
    override fun getTheme() = when {
        useBottomSheet() -> super.getTheme()
        else -> R.style.SC_Dialog_Base_Default
    }

    /**
     * 设置Dialog的Gravity属性，默认值为 Gravity.CENTER
     */
    fun setDialogGravity(gravity: Int = Gravity.CENTER) {
        dialog?.window?.run {
            setGravity(gravity)
        }
    }

    /**
     * 设置Dialog的Gravity属性为 Gravity.BOTTOM，默认值为 Gravity.CENTER
     */
    fun setDialogBottom() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * 显示输入法
     */
    fun showInputMethod() {
        dialog?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        onCancelListener = listener
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners receive this fragment as the DialogInterface, not the underlying Dialog.
        onDismissListener?.onDismiss(this)
        coroutine?.cancelChildren()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.onCancel(this)
    }

    /**
     * 获取Dialog的布局Id的抽象方法
     *
     * @return Dialog布局Id
     */
    abstract fun getContentViewId(): Int

    /**
     * 如果返回true，则代表该Dialog是BottomSheetDialog
     */
    open fun useBottomSheet() = false

    private fun isActivityFinish(): Boolean {
        return when {
            activity.isFinishing -> true
            else -> false
        }
    }

    /**
     * True when the stored user token is neither null nor empty.
     */
    protected fun isLogin() = !DBAccessor.getInstance().getUserDBAccessor().getUserToken().isNullOrEmpty()

    protected fun toast(msg: String) {
        if (!::activity.isInitialized) return
        if (isActivityFinish()) return
        if (TextUtils.isEmpty(msg)) return
        try {
            HMUIToast.toast(activity, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showError(error: String) {
        toast(error)
    }

    override fun showMessage(msg: String) {
        toast(msg)
    }

    override fun showLoading() {
        showLoading("加载中…")
    }

    /**
     * Used only when the host Activity is not a BaseActivity; otherwise the Activity's own loading
     * indicator is used.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    override fun showLoading(msg: String) {
        if (!::activity.isInitialized) return
        if (isActivityFinish()) return
        if (!isAdded) return
        if (activity is BaseActivity) {
            (activity as BaseActivity).showLoading(msg)
        } else {
            // A loading dialog that is already showing is reused, and in that case the new message
            // is not applied.
            val isShow = loadingDialog?.isShowing ?: false
            if (!isShow) {
                val builder = HMUILoadingDialog.Builder(activity)
                builder.setMessage(msg)
                loadingDialog = builder.create()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            } else {
                loadingDialog?.show()
            }
        }
    }

    override fun hideLoading() {
        if (!::activity.isInitialized) return
        if (isActivityFinish()) return
        if (!isAdded) return
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideLoading()
        } else {
            // The reference is cleared only when the dialog was showing. A dialog that was
            // cancelled by touch stays referenced until the next showLoading replaces it.
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        _presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        _presenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _presenter?.onLowMemory()
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // If the normal dismiss throws, for example after the state has been saved, the dialog
            // is dismissed again in a way that tolerates state loss.
            dismissAllowingStateLoss()
        }
    }
}
