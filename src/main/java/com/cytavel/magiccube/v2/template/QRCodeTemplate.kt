package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.QRCodeModel

/** Binds the style and action of a QR code node. */
class QRCodeTemplate(model: QRCodeModel) : Template(model)
