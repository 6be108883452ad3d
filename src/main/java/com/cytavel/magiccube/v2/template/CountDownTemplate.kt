/*
 * Runs the parent's bindAll first, then binds the countdown layout's timing fields so each result
 * is cached under its expression text.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

class CountDownTemplate(val layout: LayoutViewModel) : ContainerTemplate(layout) {

    override fun bindAll() {
        super.bindAll()
        bindString(layout.clockOffset)
        bindString(layout.deadline)
        bindString(layout.interval)
        bindString(layout.step)
        bindString(layout.stop)
        bindString(layout.countingType)
    }

}
