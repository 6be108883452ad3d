package com.cytavel.userbundle.pet.view

import android.content.Context
import android.util.AttributeSet
import com.cytavel.userbundle.business.login.view.InputEditTextGroup

/** The 6-digit SMS code input of the pet login. */
class VerificationInputEditTextGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    InputEditTextGroup(context, attrs, 6)
