package com.cytavel.ads.annotation

/** Marks the ad view's field that BaseAdView fills with its view model (of the field's class) when made. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindViewModel
