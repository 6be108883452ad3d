package com.hello.pet.support.entity

/** Outcome of adding one calendar reminder for a page, as code and text sent back to it. */
enum class PetAddCalendarEventStatusEnum(val stateCode: Int, val eventStatusName: String) {
    SUCCESS(0, "添加成功"),
    SET_UP(1, "已添加过"),
    PARAMS_ERROR(2, "参数错误"),
    NO_PERMISSION(3, "没有日历权限"),
    GET_CALENDAR_ACCOUNT_FAIL(4, "获取日历账户失败"),
    ADD_CALENDAR_EVENT_FAIL(5, "添加日历事件失败"),
    ADD_CALENDAR_REMIND_EVENT_FAIL(6, "添加日历提醒失败"),
}
