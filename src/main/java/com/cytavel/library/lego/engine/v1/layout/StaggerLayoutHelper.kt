package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper

/** vlayout's staggered helper for STAGGER cards. */
class StaggerLayoutHelper : StaggeredGridLayoutHelper()
