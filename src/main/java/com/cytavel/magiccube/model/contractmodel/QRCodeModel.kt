package com.cytavel.magiccube.model.contractmodel

/** A QR code node. */
class QRCodeModel : BaseViewModel()
