/*
 * Creates on the server each topic in the presenter's upload list that has no id yet, writes the
 * returned ids back onto those topics, then puts the list on the request and advances the chain.
 * Names of id-less topics are collected and sent with the user id through the view model's
 * createTopic. In the success callback, returned items are matched to local topics by topic text.
 * A returned item without an id, or the error callback, fails the chain. When nothing needs
 * creating, the chain moves on at once.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.hello.pet.R
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.presenter.PostCardPresenterImpl
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.utils.PetPostUtils
import com.pet.circle.main.utils.Util
import com.pet.circle.main.vm.PostCardViewModel

class CreateTopicTask(var context: Context, var  mPresenter: PostCardPresenterImpl, var request:PostCardPublishRequest):IPublishTask {
    /**
     * The context must be an AppCompatActivity when this is first read, or the cast throws; the
     * view model is scoped to that activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(context as AppCompatActivity).get(PostCardViewModel::class.java)
    }
    override fun run(chain: PublishChain) {
        var topics = mutableListOf<String>()

        // Only topics without an id still have to be created
        for (topic in mPresenter.uploadTopicList) {
            if (topic.id.isNullOrEmpty()) {
                // A null topic name is sent as an empty string.
                topics.add(topic.topic ?: "")
            }
        }
        if (!topics.isNullOrEmpty()) {
            val userId = PetPostUtils.userId(context) ?: ""
            Logger.debug("userId---> $userId")
            viewModel.createTopic(userId, topics, { it ->
                for (topic in mPresenter.uploadTopicList) {
                    if (topic.id.isNullOrEmpty()) {
                        // If the returned list is null, no ids are assigned and the chain still
                        // advances with topics whose id is empty, which PublishTask's check
                        // rejects.
                        if (it != null) {
                            for (item in it) {
                                if (!item.id.isNullOrEmpty()) {
                                    // Matching is by exact text, so duplicate names in the upload
                                    // list all receive the same id.
                                    if (topic.topic == item.topic) {
                                        topic.id = item.id
                                    }
                                } else {
                                    chain.listener?.onFail(
                                        Util.getImageUploadExceptionCode(
                                            Exception()
                                        ), context.getString(R.string.create_fail)
                                    )
                                    // Leaves only the success lambda, so chain.next is skipped;
                                    // topics matched before this item keep their new ids.
                                    return@createTopic
                                }
                            }
                        }
                    }
                }
                request.topicList = mPresenter.uploadTopicList
                chain.next()
            }, { it ->
                chain.listener?.onFail(Util.getImageUploadExceptionCode(
                    Exception()
                ),it)
            })
        } else {
            chain.next()
        }
    }
}
