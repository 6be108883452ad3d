package com.cytavel.userbundle.business.login.model.entity

/** The login screens a LoginStrategyManager can switch between; DEFAULT lets it pick one-tap or SMS. */
enum class LoginStrategy { QUICK, NORMAL, DEFAULT }
