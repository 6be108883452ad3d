/*
 * Describes one reward-ad request: the page, scene, sub-scene, task, platform, slot and ad SDK it
 * is for, plus optional extra pairs. Callers fill an AdSlot.Builder through its chainable with*
 * setters and then call build(). The constructor is private, so build() is the only way to make a
 * slot. The slot copies each builder value once at construction, so later changes to the builder
 * do not reach it.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

class AdSlot private constructor(builder: Builder) {
	var pageId: String = "" // 页面标识
	var sceneNameEn: String = ""
	var subSceneNameEn: String = ""
	var taskCode: String = "" // 激励视频广告任务标识
	var platform: String = "" // 平台标识
	var slotId: String = "" // 广告位标识
	var sdkType: SDKType // 当前请求的广告对应的平台
	var extra: Map<String, String>? = null

	init {
		pageId = builder.pageId
		sceneNameEn = builder.sceneNameEn
		subSceneNameEn = builder.subSceneNameEn
		taskCode = builder.taskCode
		platform = builder.platform
		slotId = builder.slotId
		sdkType = builder.sdkType
		extra = builder.extra
	}

	class Builder {
		var pageId: String = ""
		var sceneNameEn: String = ""
		var subSceneNameEn: String = ""
		var taskCode: String = ""
		var platform: String = ""
		var slotId: String = ""
		var sdkType: SDKType = SDKType.TYPE_UNKNOWN
		var extra: Map<String, String>? = null

		fun withPageId(pageId: String): Builder {
			this.pageId = pageId
			return this
		}

		fun withSceneNameEn(sceneNameEn: String): Builder {
			this.sceneNameEn = sceneNameEn
			return this
		}

		fun withSubSceneNameEn(subSceneNameEn: String): Builder {
			this.subSceneNameEn = subSceneNameEn
			return this
		}

		fun withTaskCode(taskCode: String): Builder {
			this.taskCode = taskCode
			return this
		}

		/**
		 * Keeps the caller's map itself, not a copy, so changes made to that map afterwards show
		 * up in the built slot's extra.
		 */
		fun withExtra(extra: MutableMap<String, String>): Builder {
			this.extra = extra
			return this
		}

		fun withPlatform(platform: String): Builder {
			this.platform = platform
			return this
		}

		fun withSlotId(slotId: String): Builder {
			this.slotId = slotId
			return this
		}

		fun withSdkType(type: SDKType): Builder {
			this.sdkType = type
			return this
		}

		/**
		 * Turns a numeric code into an SDKType through SDKType.fromType, for callers that hold
		 * only the code.
		 */
		fun withSdkTypeCode(code: Int): Builder {
			this.sdkType = SDKType.fromType(code)
			return this
		}

		fun build(): AdSlot {
			return AdSlot(this)
		}
	}

}
