/*
 * Runs the topic detail query in viewModelScope and passes this ViewModel to the two-argument
 * queryTopicDetail. Any exception it throws becomes an ErrorEntity on errorLiveData.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pet.circle.main.entity.ErrorEntity
import com.pet.circle.main.entity.PetTopicDetailResp
import kotlinx.coroutines.launch

/** The topic page's head (topic, starter, share card), loaded by queryTopicDetail. */
class PetTopicDetailViewModel : ViewModel() {
    /**
     * The type is read-only but the object is a MutableLiveData, so only code that casts it back
     * can set a value.
     */
    val detailInfoLiveData: LiveData<PetTopicDetailResp> = MutableLiveData()
    val errorLiveData = MutableLiveData<ErrorEntity>()

    fun queryTopicDetail(topicId: String?) {
        viewModelScope.launch {
            try {
                queryTopicDetail(topicId.orEmpty(), this@PetTopicDetailViewModel)
            } catch (e: Exception) {
                // Code -1 carries the exception's message, which may be null.
                errorLiveData.value = ErrorEntity(-1, e.message)
            }
        }
    }
}
