package com.pet.chat.adapter

import io.rong.imkit.conversationlist.ConversationListAdapter

/**
 * The chat tab's conversation rows; the list fragment keeps it to find the conversation of a
 * long-pressed row.
 */
class PetConversationListAdapter : ConversationListAdapter()
