/*
 * Runs QrShareHandler with native graphics so the saved picture holds real pixels. share sets a
 * listener that records the type and outcome as text, calls handle(6) and waits up to 5 seconds
 * for a result. The saved invite.png is decoded back with ZXing and must read as the shared
 * content; a handler made without content reports no result.
 */
package com.cytavel.bundlelibrary.share

import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrShareHandlerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun share(handler: QrShareHandler, results: MutableList<String>) {
        handler.setShareResultListener(IShareItemHandler.ShareResultListener { type, ok -> results.add("$type $ok") })
        handler.handle(6)
        // The result is told asynchronously, so the wait is bounded at 5 seconds rather than read
        // right after handle.
        waitUntil(5_000) { results.isNotEmpty() }
    }

    @Test
    fun theQrShareSavesAPictureThatReadsBackAsTheContent() {
        val results = mutableListOf<String>()
        share(QrShareHandler(app, "cynorex://pet/home?id=7", "invite"), results)
        // One result: type 6 and success, as the listener formats them.
        assertEquals(listOf("6 true"), results)

        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "invite.png")
        val bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The pixels are copied row by row into an int array in ARGB form, which
        // RGBLuminanceSource reads, so the reader can find and decode the code.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("cynorex://pet/home?id=7", read.text)

        // no content: nothing is saved and no result is told
        val none = mutableListOf<String>()
        QrShareHandler(app).apply { setShareResultListener { type, ok -> none.add("$type $ok") } }.handle(6)
        // Idling runs any posted work first, so an empty list means no result was told at all.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), none)
    }
}
