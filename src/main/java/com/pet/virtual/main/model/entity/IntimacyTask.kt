package com.pet.virtual.main.model.entity

/**
 * 成长值 数据结构
 */
class IntimacyTask {
    /**
     * 获得的值
     */
    var gainedScore: Int = 0

    /**
     * 成长值总数
     */
    var limitScore: Int = 0

    /**
     * Defaults to 0 like gainedScore and limitScore, so a task with no data reads as zero for all
     * three.
     */
    var score: Int = 0

    /**
     * 任务说明语
     */
    var taskName: String = ""

    /**
     * 任务ID
     */
    var taskId: String = ""

    /**
     * 是否完成
     */
    var taskStatus: String = ""

    /**
     * 任务的跳转链接
     */
    var linkUrl: String = ""

    /**
     * 图标的 URL
     */
    var picUrl: String = ""

    /**
     * 按钮说明
     */
    var button: String = "去完成"
}
