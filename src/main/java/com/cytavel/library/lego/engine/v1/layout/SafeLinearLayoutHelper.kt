package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/** vlayout's linear helper for LINEAR cards. */
class SafeLinearLayoutHelper : LinearLayoutHelper()
