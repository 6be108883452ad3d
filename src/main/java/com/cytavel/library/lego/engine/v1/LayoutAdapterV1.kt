package com.cytavel.library.lego.engine.v1

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.core.LayoutAdapter

/**
 * vlayout's delegate adapter over the cards' adapters. The cards' view types already carry their
 * card and adapter ids, so vlayout keeps them as they are (consistent item types).
 */
class LayoutAdapterV1(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager, true), LayoutAdapter
