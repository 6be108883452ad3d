package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Turns trip recording of an order on ("1") or off ("0"); opType "1" is the user's own choice. */
@ActionValue("risk.record.submit")
class SubmitRecordRequest(
    var opType: String? = null,
    var orderGuid: String? = null,
    var status: String? = null,
    var scene: String = ""
) : BaseApiModel()

@ActionValue("risk.record.status")
class GetRecordStatusRequest(var orderGuid: String? = null) : BaseApiModel()

/** The recording page's texts for a role (userType). */
@ActionValue("risk.record.authInfo")
class RecordAuthRequest(var userType: String? = null) : BaseApiModel()

@ActionValue("risk.autoShare.info")
class AutoShareInfoRequest(var journeyType: Int = 4) : BaseApiModel()

@ActionValue("risk.autoShare.save")
class SaveAutoShareRequest(
    var journeyType: Int = 4,
    var innerCity: Boolean = false,
    var status: Int = 0,
    var startTime: String? = null,
    var endTime: String? = null
) : BaseApiModel()

@ActionValue("risk.emergencyContact.list")
class EmergencyContactListRequest : BaseApiModel()

@ActionValue("risk.emergencyContact.add")
class AddEmergencyContactRequest(var name: String? = null, var phone: String? = null) : BaseApiModel()

@ActionValue("risk.safeGuarantee.page")
class SafeGuaranteeRequest(var orderGuid: String? = null) : BaseApiModel()

/** One recorded piece of an order's audio, uploaded when it ends. */
@ActionValue("risk.record.upload")
class UploadRecordRequest(
    var orderGuid: String? = null,
    var fragmentIndex: Int = 1,
    var duration: Int = 0,
    var fileName: String? = null,
    var content: String? = null
) : BaseApiModel()
