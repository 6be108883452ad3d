/*
 * Index callback that toggles a PAG view held in a shared reference: index 1 shows it, 0 and 2
 * hide it, and other indexes or a null view change nothing.
 */
package com.hello.pet.livefeed.feed

import android.view.View
import kotlin.jvm.internal.Ref
import org.libpag.PAGImageView

internal class FeedSuccessEffectCallback(
    private val yearActiveAniPag: Ref.ObjectRef<PAGImageView?>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (index) {
            0, 2 -> yearActiveAniPag.element?.visibility = View.GONE
            1 -> yearActiveAniPag.element?.visibility = View.VISIBLE
        }
    }
}
