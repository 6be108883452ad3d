/*
 * Holds the current environment tag and its H5 environment; switchEnvironment replaces both
 * together so they always match.
 */
package com.hello.pet.support.environment.server

import com.hello.pet.support.environment.h5.PetH5Environment

// 宠物组件
object PetComponent {

    var envTag = "pro"

    // h5环境
    var h5Environment = PetH5Environment("pro")

    fun switchEnvironment(envTag: String) {
        PetComponent.envTag = envTag
        h5Environment = PetH5Environment(envTag)
    }

}
