package com.cytavel.userbundle.business.login.model.entity

/** The login screens a LoginStrategyManager can switch between. */
enum class LoginStrategy { QUICK_LOGIN, NORMAL_LOGIN }
