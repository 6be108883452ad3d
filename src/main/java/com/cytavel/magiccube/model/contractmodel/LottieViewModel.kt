package com.cytavel.magiccube.model.contractmodel

/** A Lottie animation node. */
class LottieViewModel : BaseViewModel()
