/*
 * Returns a BaseViewModel for a reflected field and scopes it to a Fragment or FragmentActivity
 * through ViewModelProvider, so the owner's store keeps and reuses it. The View overload looks at
 * the view's context, while the other overloads pass their owner straight through. All paths meet
 * in realCreateViewModel.
 */
package com.cytavel.ads.base.viewmodel.factory

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.ads.base.viewmodel.BaseViewModel
import java.lang.reflect.Field

object ViewModelFactory {

    fun createViewModel(view: View, field: Field): BaseViewModel {
        var viewModel: BaseViewModel? = null
        // If the context is neither a Fragment nor a FragmentActivity, viewModel stays null.
        when (val context = view.context) {
            is Fragment -> {
                viewModel = realCreateViewModel(field, context)
            }
            is FragmentActivity -> {
                viewModel = realCreateViewModel(field, context)
            }
        }
        // No lifecycle owner behind the view: fall back to a detached instance
        return viewModel ?: field.type.newInstance() as BaseViewModel
    }

    fun createViewModel(fragment: Fragment, field: Field): BaseViewModel {
        return realCreateViewModel(field, fragment)
    }

    fun createViewModel(activity: FragmentActivity, field: Field): BaseViewModel {
        return realCreateViewModel(field, activity)
    }

    private fun realCreateViewModel(field: Field, owner: ViewModelStoreOwner): BaseViewModel {
        val factory = ViewModelProvider(owner)
        // The provider hands back the instance already stored for this class and creates one only
        // on the first request. genericType is cast to Class, so the field must declare a plain
        // class type, because a parameterized type fails the cast.
        return factory[field.genericType as Class<BaseViewModel>]
    }
}
