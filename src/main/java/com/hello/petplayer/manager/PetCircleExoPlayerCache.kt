/*
 * Process-wide LRU cache of at most 10 IPlayer instances keyed by string. Any entry leaving the
 * cache, whether through eviction, explicit removal or replacement by put under the same key, has
 * its old player paused and released. Callers must therefore not keep using a player after
 * removing or replacing its key.
 */
package com.hello.petplayer.manager

import android.util.LruCache
import com.hello.petplayer.IPlayer

object PetCircleExoPlayerCache : LruCache<String, IPlayer>(10) {

  override fun entryRemoved(
    evicted: Boolean,
    key: String?,
    oldValue: IPlayer?,
    newValue: IPlayer?
  ) {
    onEntryEvicted(evicted, key, oldValue, newValue)
  }

  private fun onEntryEvicted(
    evicted: Boolean,
    key: String?,
    oldValue: IPlayer?,
    newValue: IPlayer?
  ) {
    super.entryRemoved(evicted, key, oldValue, newValue)
    oldValue?.pause()
    oldValue?.release()
  }

  fun removePlayer(key: String?) {
    if (key == null) return
    remove(key)
  }

  /**
   * Iterates a snapshot copy so removals do not disturb iteration, and catches per entry so one
   * failing release does not stop the rest.
   */
  fun clearAll() {
    val snapshot = this.snapshot()
    val iterator = snapshot.iterator()
    while (iterator.hasNext()) {
      try {
        val next = iterator.next()
        removePlayer(next.key)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
