package com.hello.pet.support.utils

import android.view.View

/*
 * The click guards the screens call under several names: each takes the first click and drops the
 * ones that come within [interval] ms of the last one taken (see setOnThrottleClickListener).
 */

fun View.setThrottledClick(interval: Long = 500L, block: (View) -> Unit) =
    setOnThrottleClickListener(interval) { block(it) }

fun View.setDebounceClick(interval: Long = 500L, click: View.OnClickListener) =
    setOnThrottleClickListener(interval, click)

fun View.singleClick(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.onSingleClick(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.setOnSingleClickListener(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.setOnSafeClickListener(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.setOnDelayedClickListener(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.onDebouncedClick(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.clickWithTrigger(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)

fun View.click(interval: Long = 500L, block: (View) -> Unit) = setThrottledClick(interval, block)
