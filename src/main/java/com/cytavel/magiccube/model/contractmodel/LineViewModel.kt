package com.cytavel.magiccube.model.contractmodel

/** A divider line node. */
class LineViewModel : BaseViewModel()
