package com.cytavel.advertbundle.operationpos.basepos

/** A position that shows more when its page expands it. */
interface ExpandBehavior {
    fun expand2()
}
