/*
 * Keeps at most one dialog on a page at a time, chosen by priority. A request wins only if its
 * priority is strictly above the recorded one: the current dialog is dismissed and the new task is
 * shown and recorded, otherwise the new task is abandoned. currentTask and currentPriority always
 * change together. dismissTask and dismissDialog reset them to null and 0 when the recorded dialog
 * goes away, so that lower priorities can show again.
 */
package com.cytavel.bundlelibrary.support.dialogpriority.helper

import android.app.Dialog
import android.content.Context

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.support.dialogpriority.DialogDialogTaskImpl
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask

/**
 * 同一个页面中,内部dialog之间的优先级处理
 */
class PageDialogManager {


    //当前展示的dialog及其优先级
    private var currentTask:PriorityDialogTask? = null
    /**
     * Holds 0 when nothing is recorded, so a request with priority 0 or below is abandoned even
     * when no dialog is on screen.
     */
    private var currentPriority:Int = 0

    /**
     * 根据优先级处理dialog
     * @param context 上下文
     * @param priority 优先级,数字越大优先级越高
     * @param dialogTask dialog task, 用以控制显示,销毁UI等操作
     */
    fun showWithPriority(context:Context, priority: Int, dialogTask: PriorityDialogTask) {

        // A failing dismiss is swallowed so that the new dialog is still shown and recorded. In
        // that case the old dialog may stay visible, but it is no longer tracked.
        fun dismissCurrent() {
            currentTask?.apply {
                try {
                    dismiss()
                    HiLogger.log(LOG_TAG,"当前屏幕展示的优先级$currentPriority"+"的弹窗被关闭")
                }
                catch (e: Exception) {
                    //关闭失败时直接吞错
                }

            }
        }
        // The comparison is strict. With 3 recorded, a new priority of 3 is abandoned and a new
        // priority of 5 replaces the current dialog.
        if (priority > currentPriority) {
            dismissCurrent()
            //显示新弹窗
            dialogTask.show()
            HiLogger.log(LOG_TAG,"优先级$priority"+"的弹窗显示")
            // The state is recorded only after show() returns. If show() throws, the previous task
            // has already been dismissed but is still the recorded one.
            currentTask = dialogTask
            currentPriority = priority
        }else {
            //放弃显示
            dialogTask.abandon()
            HiLogger.log(LOG_TAG,"优先级$priority"+"的弹窗因为优先级太低没展示出来,已经展示过的最高"+currentPriority)
        }

    }


    /**
     * 根据优先级处理dialog
     * @param context 上下文
     * @param priority 优先级,数字越大优先级越高
     * @param dialog 等待展示的dialog
     */
    fun showWithPriority(context:Context, priority: Int, dialog: Dialog) {
        // Wraps the dialog so that dismissDialog can later match it through getDialog().
        showWithPriority(context,priority, dialogTask = DialogDialogTaskImpl(dialog))
    }



    /**
     * dialog dismiss 的时候调用这个API来标记
     * @param task dialog task
     */
    fun dismissTask(task: PriorityDialogTask?) {
        if (currentTask == null)  return
        if (task == null) return
        // Only the recorded task clears the state. A late dismiss from a task that was already
        // replaced just logs a mismatch and leaves the newer dialog's priority in place.
        if (currentTask == task) {
            currentTask = null
            HiLogger.log(LOG_TAG,"当前dialog dismiss " + currentPriority)
            currentPriority = 0
        }
        else {
            HiLogger.log(LOG_TAG,"current dialog not match")
        }
    }

    /**
     * 和dismissTask类似,不过参数是Dialog, 在Dialog destroy的时候调用,标记
     * @param dialog 需要dismiss的Dialog
     */
    fun dismissDialog(dialog: Dialog?) {
        if (dialog == null) return
        currentTask?.apply {
            // This only matches a current task made by the Dialog overload around this exact
            // dialog. Tasks passed in directly must be cleared through dismissTask.
            if (this is DialogDialogTaskImpl && this.getDialog() == dialog) {
                currentTask = null
                HiLogger.logMessage("当前dialog dismiss " + currentPriority)
                currentPriority = 0

            }
            else HiLogger.log(LOG_TAG,"current dialog not match")
        }
    }


    companion object {
        private val LOG_TAG = "PageDialogManager"
    }

}
