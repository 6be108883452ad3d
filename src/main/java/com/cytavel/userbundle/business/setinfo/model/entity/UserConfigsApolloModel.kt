package com.cytavel.userbundle.business.setinfo.model.entity

/** Server switches and texts asked for by key (user.configs.apollo). */
class UserConfigsApolloModel(var configs: Map<String, Any?>? = null)
