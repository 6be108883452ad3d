package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.ViewModel

/** The base of an ad view's view model (kept per page by ViewModelFactory). */
abstract class BaseViewModel : ViewModel()
