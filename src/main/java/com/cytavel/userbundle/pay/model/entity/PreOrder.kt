package com.cytavel.userbundle.pay.model.entity

import com.cytavel.networking.http.core.BaseApiModel

/** A business's pre-order request; its action is the chosen channel's pre-order action. */
abstract class PreOrder : BaseApiModel()
