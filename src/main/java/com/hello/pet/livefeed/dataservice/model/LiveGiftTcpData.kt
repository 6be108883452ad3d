/*
 * Holds a payload parsed by Jackson 1.x, with display text, ids, avatar strings and a nested list
 * of LiveRondaGiftDTOS entries.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped, so extra server fields don't make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveGiftTcpData {
  var sceneType: String? = null // 场景
  var source: String? = null // 任务来源
  var liveRondaId: String? = null
  var picUrl: String? = null
  var topAvatars: MutableList<String>? = null // 头像列表
  var taskStatus: String? = null // 任务状态
  var statusDesc: String? = null // 任务状态描述
  var title: String? = null // 标题
  var subTitle: String? = null // 副标题
  var rewardUserId: String? = null
  var rewardNum: String? = null
  var businessId: String? = null
  var nickName: String? = null
  var avatar: String? = null
  var openType: String? = null
  var liveRondaGiftDTOS: MutableList<LiveRondaGiftDTOS>? = null
  var rewardNumber: Int? = null
  /**
   * Unlike the other fields, this defaults to -1 rather than null, so an absent value reads as -1.
   */
  var openStatus: Int? = -1
}
