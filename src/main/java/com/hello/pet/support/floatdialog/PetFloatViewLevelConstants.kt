/*
 * Holds three float view level values, with top the largest and bottom the smallest.
 */
package com.hello.pet.support.floatdialog

class PetFloatViewLevelConstants {
    companion object{
        /**
         * 最上面
         */
        const val LEVEL_TOP = 9101

        /**
         * 中间
         */
        const val LEVEL_MIDDLE = 9001

        /**
         * 最下
         */
        const val LEVEL_BOTTOM = 1001
    }
}
