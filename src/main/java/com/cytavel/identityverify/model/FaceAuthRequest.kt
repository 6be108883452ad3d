package com.cytavel.identityverify.model

/** openFaceAuth argument: the face-check order handed to FaceAuth. */
class FaceAuthRequest(var authorizationCode: String? = null)
