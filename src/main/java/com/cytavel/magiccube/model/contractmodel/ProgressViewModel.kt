package com.cytavel.magiccube.model.contractmodel

/** A progress bar node. */
class ProgressViewModel : BaseViewModel()
