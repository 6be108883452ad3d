/*
 * Calls ImageLoaderManager.loadImage with strategies from ImageStrategy.Builder, using a local
 * file path as the URL, and waits for the success or failure callback. One case decodes a 40 x 20
 * red PNG with the square-crop scale and checks the view's bitmap size. The other names a file
 * that is never written and checks that the failure callback runs and a drawable is still set.
 * Callbacks run through the main looper, so each test alternates sleeping and idling it.
 */
package com.cytavel.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cytavel.imageloader.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Writes a solid red w x h PNG named cat.png into the app cache directory and returns it; each
     * call overwrites the same file.
     */
    private File writePng(Context context, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(context.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void strategyImageIsLoadedScaledIntoTheView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = writePng(context, 40, 20);
        ImageView view = new ImageView(context);
        // A one-element array lets the lambda set a flag that the enclosing method reads.
        final boolean[] ok = {false};
        ImageRequestStrategy strategy = new ImageStrategy.Builder().withScale(Config.SCALE.SQUARE_CROP).forUrl(png.getAbsolutePath());
        // The third argument is the failure callback, left null here; the fourth runs on success
        // and returns Unit because it is a Kotlin function type.
        ImageLoaderManager.loadImage(strategy, view, null, () -> {
            ok[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        // Up to 100 rounds of 20 ms, about 2 s, draining the main looper each round so posted
        // callbacks run.
        for (int i = 0; i < 100 && !ok[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok[0]);
        Drawable d = view.getDrawable();
        assertTrue(d instanceof BitmapDrawable);
        // the square crop keeps the centre 20 x 20
        assertEquals(20, ((BitmapDrawable) d).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) d).getBitmap().getHeight());
    }

    @Test
    public void missingImageShowsTheErrorImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        final boolean[] failed = {false};
        ImageRequestStrategy strategy = new ImageStrategy.Builder().withErrorRes(android.R.drawable.ic_delete)
                .forUrl(new File(context.getCacheDir(), "none.png").getAbsolutePath());
        ImageLoaderManager.loadImage(strategy, view, () -> {
            failed[0] = true;
            return kotlin.Unit.INSTANCE;
        }, null);
        for (int i = 0; i < 100 && !failed[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed[0]);
        // Because an error resource is set, a failed load still leaves a drawable in the view.
        assertTrue(view.getDrawable() != null);
    }
}
