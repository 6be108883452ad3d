package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Auto-sharing of the trip with emergency contacts, per kind of trip: cross-city and same-city,
 * each on (1) or off (0) within its daily time window ("HH:mm").
 */
class AutoShareInfoResult(
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStartTime: String = "",
    var innerEndTime: String = "",
    var crossStatus: Int = 0,
    var innerStatus: Int = 0
)

/** An emergency contact. */
class EmergencyContact(var name: String? = null, var phone: String? = null)

/** A button of a server-built dialog: type "1" later, "2"/"3" open now. */
@Parcelize
class ButtonInfo(var type: String? = null, var label: String? = null) : Parcelable

/** The trip-recording page as the server words it; soundOpenStatus "1" when recording is on. */
@Parcelize
class RecordAuthResult(
    var pageTitle: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var urlDesc: String? = null,
    var url: String? = null,
    var pageBody: String? = null,
    var soundOpenStatus: String? = null,
    var buttons: List<ButtonInfo>? = null
) : Parcelable

/** soundAuthStatus "1": the user already agreed to trip recording. */
class GetRecordStatusResult(var soundAuthStatus: String? = null, var soundOpenStatus: String? = null)

/** Outcome of turning trip recording on or off; canStop "0" when the server keeps it on. */
class SubmitRecordResult(var canStop: String? = null, var message: String? = null)

/** One row of the trip-safety sheet: CONTACT, INSURE or SOUND_RECORD. */
@Parcelize
class GuaranteeEntry(
    var itemId: String? = null,
    var itemName: String? = null,
    var itemDesc: String? = null,
    var buttonLabel: String? = null,
    var url: String? = null
) : Parcelable

/** A safety tip of the sheet. */
@Parcelize
class SafeTip(var title: String? = null, var content: String? = null, var url: String? = null) : Parcelable

/** The trip-safety sheet. */
@Parcelize
class SafeGuaranteeResult(
    var guaranteeTitle: String? = null,
    var guaranteeItem: List<GuaranteeEntry>? = null,
    var safeTipTitle: String? = null,
    var safeTips: List<SafeTip>? = null
) : Parcelable
