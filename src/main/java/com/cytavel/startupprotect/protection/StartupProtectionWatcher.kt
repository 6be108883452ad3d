/*
 * Keeps one process-wide group and stage; both start at STARTUP, so protection reads as active
 * until the group becomes NONE, as reset makes it.
 */
package com.cytavel.startupprotect.protection

object StartupProtectionWatcher {
    internal var group = GroupEnum.STARTUP

    internal var stage = StageEnum.STARTUP

    @JvmStatic
    fun setGroupAndStage(group: GroupEnum, stageEnum: StageEnum) {
        this.group = group
        this.stage = stageEnum
    }

    @JvmStatic
    fun reset() {
        group = GroupEnum.NONE
        stage = StageEnum.NONE
    }

    @JvmStatic
    fun isProtecting(): Boolean {
        return group != GroupEnum.NONE
    }
}
