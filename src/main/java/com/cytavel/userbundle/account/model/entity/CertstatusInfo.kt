/*
 * Server reply holding only the real-name status code, which defaults to 0.
 */
package com.cytavel.userbundle.account.model.entity

class CertstatusInfo(var certStatus: Int = 0)
