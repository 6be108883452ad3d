/*
 * Parcelable title and address pair that starts with empty strings, not null; Jackson skips
 * unknown JSON keys.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AssociationList(
    var title: String? = "",
    var address: String? = ""
): Parcelable
