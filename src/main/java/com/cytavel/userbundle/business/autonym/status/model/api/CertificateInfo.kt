package com.cytavel.userbundle.business.autonym.status.model.api

/** A certificate type offered for real-name verification (e.g. ID card, passport). */
class CertificateInfo(var value: Int? = null, var info: String? = null)
