package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** A page of the user's orders after lastOrderId (empty: the first page). */
@ActionValue("user.ride.orderList")
class OrderListRequest(var lastOrderId: String = "") : BaseApiModel()
