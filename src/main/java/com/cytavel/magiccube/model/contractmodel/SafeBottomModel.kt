package com.cytavel.magiccube.model.contractmodel

/** A spacer the height of the screen's bottom inset. */
class SafeBottomModel : BaseViewModel()
