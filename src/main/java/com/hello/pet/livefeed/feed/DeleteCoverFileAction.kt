/*
 * Function object that deletes the file at the given cover path when invoked.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.publicbundle.utils.FileUtils
import java.io.File

internal class DeleteCoverFileAction(private val coverPath: String) : () -> Unit {
    override fun invoke() {
        FileUtils.deleteFile(File(coverPath))
    }
}
