package com.hello.petplayer.manager

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps every live player (by hash code) with the stack trace of where it was made, so players
 * never released can be found.
 */
class PlayerManager private constructor() {
    private val players = ConcurrentHashMap<Int, String>()

    fun addPlayer(id: Int, createdAt: String) {
        players[id] = createdAt
    }

    fun removePlayer(id: Int) {
        players.remove(id)
    }

    /** Creation traces of the players not released yet. */
    fun alivePlayers(): Map<Int, String> = HashMap(players)

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance(): PlayerManager = instance
    }
}
