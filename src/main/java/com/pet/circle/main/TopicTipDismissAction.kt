/*
 * No-argument action whose body is empty, so invoking it does nothing.
 */
package com.pet.circle.main

class TopicTipDismissAction : () -> Unit{
    override fun invoke() {
    }
}
