/*
 * Paged body of the careRecords action for one user; the defaults are page 1 with a page size of
 * 10.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.careRecords")
class CareRecordsRequest : BaseApiModel() {
    var curPage: Int = 1
    var pageSize: Int = 10
    var userId: String? = null
}
