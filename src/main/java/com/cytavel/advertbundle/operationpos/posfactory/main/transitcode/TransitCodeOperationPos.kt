package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode

import android.content.Context
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.BusOperationPos

/** 乘车码底部运营位: the position's first banner as a picture; a tap opens its link. */
class TransitCodeOperationPos(context: Context) : BusOperationPos(context)
