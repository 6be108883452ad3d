package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain

/** First step of publishing: tells the listener that publishing started, then goes on. */
class StartPublishTask(var context: Context) : IPublishTask {
    override fun run(chain: PublishChain) {
        chain.listener?.onStart()
        chain.next()
    }
}
