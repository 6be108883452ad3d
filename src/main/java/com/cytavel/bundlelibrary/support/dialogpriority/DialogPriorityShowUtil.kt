package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Dialog
import android.content.Context

/**
 * The app-wide dialog queue: one dialog on screen at a time, the highest priority first. A
 * higher-priority arrival hides the one on screen, which waits for its turn again; when the one on
 * screen is finished or removed, the next queued dialog shows.
 */
class DialogPriorityShowUtil private constructor() {

    private class Entry(val priority: Int, val task: PriorityDialogTask)

    companion object {
        private val queue = ArrayList<Entry>()
        private var current: Entry? = null

        @JvmStatic
        @Synchronized
        fun show(context: Context?, priority: Int, task: PriorityDialogTask) {
            if (current?.task === task || queue.any { it.task === task }) return
            val showing = current
            if (showing == null) {
                current = Entry(priority, task)
                task.show()
            } else if (priority > showing.priority) {
                showing.task.hideDialog()
                queue.add(showing)
                current = Entry(priority, task)
                task.show()
            } else {
                queue.add(Entry(priority, task))
            }
        }

        @JvmStatic
        fun addTask(context: Context?, priority: Int, task: PriorityDialogTask) = show(context, priority, task)

        @JvmStatic
        fun showWithPriority(context: Context?, priority: Int, dialog: Dialog) =
            show(context, priority, DialogDialogTaskImpl(dialog))

        /** The task on screen is done (its dialog already closed): the next one shows. */
        @JvmStatic
        @Synchronized
        fun finishTask(task: PriorityDialogTask?) {
            if (task != null && current?.task === task) {
                current = null
                showNext()
            } else {
                queue.removeAll { it.task === task }
            }
        }

        /** Takes the task out: dropped from the queue, or dismissed if on screen. */
        @JvmStatic
        @Synchronized
        fun remove(task: PriorityDialogTask?) {
            if (task == null) return
            if (queue.removeAll { it.task === task }) task.abandon()
            if (current?.task === task) {
                current = null
                task.dismiss()
                showNext()
            }
        }

        /** Forgets the task of a dialog that has been closed (the caller then calls showNext). */
        @JvmStatic
        @Synchronized
        fun removeDialog(dialog: Dialog?) {
            if (dialog == null) return
            queue.removeAll { (it.task as? DialogDialogTaskImpl)?.getDialog() === dialog }
            if ((current?.task as? DialogDialogTaskImpl)?.getDialog() === dialog) current = null
        }

        @JvmStatic
        @Synchronized
        fun showNext() {
            if (current != null || queue.isEmpty()) return
            val next = queue.maxByOrNull { it.priority }!!
            queue.remove(next)
            current = next
            next.task.show()
        }
    }
}
