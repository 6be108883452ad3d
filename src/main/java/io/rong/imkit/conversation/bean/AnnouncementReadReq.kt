/*
 * Request body naming an announcement and a user, tagged with the announcement-read action name;
 * unknown JSON fields are ignored.
 */
package io.rong.imkit.conversation.bean

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.group.announcement.read")
data class AnnouncementReadReq(
    var announcementId: String = "",
    var userId: String = ""
)
