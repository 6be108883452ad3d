package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

/** Binds the style and action of a Lottie node. */
class LottieTemplate(model: LottieViewModel) : Template(model)
