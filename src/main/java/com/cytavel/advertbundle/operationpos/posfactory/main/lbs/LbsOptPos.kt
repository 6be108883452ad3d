package com.cytavel.advertbundle.operationpos.posfactory.main.lbs

import android.content.Context
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.BusOperationPos

/** 首页LBS运营位: the position's first banner as a picture; a tap opens its link. */
class LbsOptPos(context: Context) : BusOperationPos(context)
