/*
 * Builds a FileUploadRequest from a 1200×900 PNG written to the cache directory and checks it
 * carries a non-empty file field, then posts its Gson JSON with the upload action through the
 * gateway. A good request is answered with code 0 and a path of /upload/1/ followed by 40
 * lowercase hex characters and .jpg; the same body with an empty file field is refused with code
 * 400.
 */
package com.cytavel.bundlelibrary.imgupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hello.pet.gatewaystub.GatewayStub;
import com.hello.pet.gatewaystub.actions.BaseWebActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    @Test
    public void pictureIsShrunkEncodedAndUploadedToAPath() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF8800);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileUploadRequest request = new FileUploadRequest(picture.getAbsolutePath(), FileUploadRequest.IMAGE_TYPE_AVATAR);
        assertTrue(request.getFile() != null && !request.getFile().isEmpty());

        // Registers the web actions with the gateway so user.account.upload has a handler to
        // answer it.
        BaseWebActions.register();
        JsonObject body = new Gson().toJsonTree(request).getAsJsonObject();
        body.addProperty("action", "user.account.upload");
        JsonObject reply = JsonParser.parseString(GatewayStub.answer(body.toString())).getAsJsonObject();
        assertEquals(0, reply.get("code").getAsInt());
        assertTrue(reply.getAsJsonObject("data").get("filePath").getAsString().matches("/upload/1/[0-9a-f]{40}\\.jpg"));

        // Only the file property is replaced; action and the other fields stay, so the empty file
        // is the one difference behind the refusal.
        body.addProperty("file", "");
        JsonObject refused = JsonParser.parseString(GatewayStub.answer(body.toString())).getAsJsonObject();
        assertEquals(400, refused.get("code").getAsInt());
    }
}
