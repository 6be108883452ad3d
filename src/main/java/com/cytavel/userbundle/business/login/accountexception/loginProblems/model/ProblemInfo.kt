package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

/** One entry of the "login problems" list: its text, a hint and the path it opens. */
class ProblemInfo(var problem: String? = null, var desc: String? = null, var url: String? = null) : java.io.Serializable
