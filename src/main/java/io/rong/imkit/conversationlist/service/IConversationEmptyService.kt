/*
 * Declares an interface with no members, usable only as a shared type.
 */
package io.rong.imkit.conversationlist.service

interface IConversationEmptyService {
}
