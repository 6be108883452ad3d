/*
 * Carries the scene, sub-scene, page id and optional event listener for a task, built through
 * Builder. Strings that are never set stay empty, and a listener that is never set stays null.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

class TaskParams private constructor(builder: Builder) {

    /**
     * 模板业务
     */
    var sceneName: String = builder.sceneName

    /**
     * 子场景
     */
    var subSceneName: String = builder.subSceneName

    /**
     * 页面ID
     */
    var pageId: String = builder.pageId
    /**
     * 任务事件监听
     */
    var listener: IOnTaskEventListener? = builder.listener

    /**
     * Each setter returns this for chaining. build copies the current values, so later Builder
     * changes don't reach a TaskParams that was already built.
     */
    class Builder {
        fun sceneName(sceneName: String): Builder {
            this.sceneName = sceneName
            return this
        }

        fun pageId(pageId: String): Builder {
            this.pageId = pageId
            return this
        }

        fun subSceneName(subSceneName: String): Builder {
            this.subSceneName = subSceneName
            return this
        }

        fun listener(listener: IOnTaskEventListener): Builder {
            this.listener = listener
            return this
        }

        var sceneName: String = ""
        var subSceneName: String = ""
        var pageId: String = ""
        var listener: IOnTaskEventListener? = null


        fun build(): TaskParams {
            return TaskParams(this)
        }
    }
}
