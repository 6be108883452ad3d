/*
 * Factory for task loaders: each call builds a new insert or container loader from the given
 * context and TaskParams, and no state is kept between calls.
 */
package com.cytavel.taskcenter

import android.content.Context

import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.insert.IInsertTaskLoader
import com.cytavel.taskcenter.loader.insert.InsertTaskLoaderImpl
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener

object TaskCenter {

    /**
     * The listener defaults to null, so callers may create a loader without one.
     * createContainerTaskLoader follows the same pattern.
     */
    fun createInsertTaskLoader(context: Context,
        params: TaskParams,
        listener: IInsertLoaderListener? = null): IInsertTaskLoader {
        return InsertTaskLoaderImpl(context, params, listener)
    }

    fun createContainerTaskLoader(context: Context,
        params: TaskParams,
        listener: IContainerLoaderListener? = null): IContainerTaskLoader {
        return ContainerTaskLoaderImpl(context, params, listener)
    }


}
