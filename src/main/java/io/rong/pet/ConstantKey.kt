/*
 * Shared keys for intent extras, plus the two group lock state values.
 */
package io.rong.pet

const val IS_GROUP_OWNER = "is_group_owner"
const val SHARE_SOURCE = "source"
const val GROUP_UN_LOCK = 0//群聊未锁定
const val GROUP_LOCK_DOWN = 1//群聊已锁定
const val GROUP_IS_OWNER = "GROUP_IS_OWNER"
const val GROUP_ID = "groupId"
const val EDIT_MODE = "EDIT_MODE"
