package com.cytavel.networking.http.core

/**
 * Names the gateway action a request model is posted as (e.g. "pet.user.task.getTaskReward").
 * BaseApiModel reads it when the model is created.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActionValue(val value: String)
