package com.hello.pet.support.floatdialog

import android.graphics.Rect

/**
 * A floating view asking PetFloatingViewManager for room: its name, level (higher wins an
 * overlap), screen frame and the delegate told whether it may show.
 */
class PetFloatingItem {
    var id: String? = null
    var name: String? = null
    var level: Int = 0
    var frame: Rect? = null
    var overlapName: String? = null

    @Transient
    var delegate: PetFloatingViewDelegate? = null
}
