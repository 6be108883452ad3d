/*
 * Function object that deletes the file at the given image path when invoked.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.publicbundle.utils.FileUtils
import java.io.File

internal class DeleteImageFileAction(private val imagePath: String) : () -> Unit {
    override fun invoke() {
        FileUtils.deleteFile(File(imagePath))
    }
}
