package com.cytavel.startupprotect.protection

/** Which part of the app's life the protection watches. */
enum class GroupEnum { NONE, STARTUP }

/** The step of that part. */
enum class StageEnum { NONE, STARTUP }
