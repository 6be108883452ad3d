@file:JvmName("StringKt")

package com.cytavel.magiccube.utils

import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executors

/** Not null and not blank. */
@JvmName("hasTextExt")
fun String?.hasText(): Boolean = this != null && this.isNotBlank()

fun hasText(text: String?): Boolean = text.hasText()

@JvmName("isNotNullOrEmptyExt")
fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun isNotNullOrEmpty(text: String?): Boolean = text.isNotNullOrEmpty()

@JvmName("hasContentExt")
fun String?.hasContent(): Boolean = hasText()

fun hasContent(text: String?): Boolean = text.hasText()

/** A real value: not blank and not the text "null". */
fun String?.isValidString(): Boolean = hasText() && !"null".equals(this!!.trim(), ignoreCase = true)

@JvmName("isNotEmptyStringExt")
fun String?.isNotEmptyString(): Boolean = isNotNullOrEmpty()

fun isNotEmptyString(text: String?): Boolean = text.isNotNullOrEmpty()

fun String?.isNotEmpty(): Boolean = isNotNullOrEmpty()

@JvmName("isNotEmptyText")
fun isNotEmpty(text: String?): Boolean = text.isNotNullOrEmpty()

fun String?.isNotNullString(): Boolean = isValidString()

fun String?.isEmptyOrNull(): Boolean = this.isNullOrEmpty()

fun isBlankText(text: String?): Boolean = !text.hasText()

fun String?.checkValid(): Boolean = isValidString()

/** A file that exists and has content. */
fun File?.checkValid(): Boolean = this != null && exists() && length() > 0

fun isNumber(text: String?): Boolean = text != null && text.isNotEmpty() && text.all { it.isDigit() }

fun String?.isNumeric(): Boolean = this?.toDoubleOrNull() != null

fun String?.safeString(): String = this ?: ""

fun Any?.toSafeString(): String = this?.toString() ?: ""

/** Runs the block, ignoring (printing) what it throws. */
inline fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

private val background = Executors.newCachedThreadPool()
private val main = Handler(Looper.getMainLooper())

/** Runs the block on a background thread. */
fun runAsync(block: () -> Unit) {
    background.execute { safeRun(block) }
}

/** Runs the block on the main thread. */
fun runTask(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) safeRun(block) else main.post { safeRun(block) }
}
