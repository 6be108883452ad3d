package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.GridLayoutHelper

/** IMAGE_LINEAR cards: their images side by side, spanCount to a row. */
class ImageLinearLinearLayoutHelper : GridLayoutHelper(1)
