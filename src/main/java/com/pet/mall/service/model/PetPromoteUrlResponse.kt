/*
 * Carries a single mutable url string whose default is empty.
 */
package com.pet.mall.service.model

/**
 * 获取推广链接响应
 */
class PetPromoteUrlResponse {
    var url:String = ""
}
