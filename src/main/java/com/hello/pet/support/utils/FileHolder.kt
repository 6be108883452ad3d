/*
 * Mutable holder for a nullable File; sharing one instance shares each reassignment.
 */
package com.hello.pet.support.utils

import java.io.File

class FileHolder(var file:File? = null)
