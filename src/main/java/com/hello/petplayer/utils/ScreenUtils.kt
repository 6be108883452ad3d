package com.hello.petplayer.utils

/** The player's screen helper is the app's one. */
typealias ScreenUtils = com.cytavel.publicbundle.utils.ScreenUtils
