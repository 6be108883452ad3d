/*
 * Tracking events of the face check, split into clicks and page exposures; unless told otherwise,
 * clicks use the auth category, and page events use the face page, its category and one exposure.
 */
package com.cytavel.facebundle.ubt.event

import com.cytavel.facebundle.ubt.AuthUbt

/** A face-check tracking event: a click or a page exposure. */
sealed class AuthEvent(val categoryId: String, val pageId: String)

class AuthClickEvent(val buttonName: String, pageId: String, categoryId: String = AuthUbt.AUTH_UBT_CATEGORY) :
    AuthEvent(categoryId, pageId)

class AuthPageEvent(
    val moduleId: String,
    val contentId: String,
    val exposureTimes: Int = 1,
    pageId: String = AuthUbt.FACE_AUTH_UBT_PAGE_ID,
    categoryId: String = AuthUbt.FACE_AUTH_UBT_CATEGORY
) : AuthEvent(categoryId, pageId)
