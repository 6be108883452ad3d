package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

/** vlayout's range grid helper for HEADER_GRID cards. */
class SafeRangeGridLayoutHelper(spanCount: Int) : RangeGridLayoutHelper(spanCount)
