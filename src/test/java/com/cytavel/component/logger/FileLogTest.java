/*
 * Checks FileDestination at INFO level. Constructing it deletes a stale dated file in files/log.
 * Once it is added to Logger, it writes only INFO and higher lines. copyLogs hands copies in a
 * "temp" directory to a callback, which the test waits for with a latch. The copy holds the INFO
 * and ERROR lines as JSON with a "level" field, and not the DEBUG line.
 */
package com.cytavel.component.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavel.component.logger.destination.fileDestination.FileDestination;
import com.cytavel.component.logger.model.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    @Test
    public void linesAtTheLevelAreWrittenToTodaysFileAndCopiedForUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logDir = new File(context.getFilesDir(), "log");
        // a log file older than the kept days is removed when the destination starts
        assertTrue(logDir.mkdirs() || logDir.isDirectory());
        File old = new File(logDir, "2000-01-01.log");
        assertTrue(old.createNewFile());

        FileDestination destination = new FileDestination(context, LogLevel.INFO);
        // The stale file is removed in the constructor itself, before the destination is added to
        // Logger.
        assertFalse(old.exists());
        Logger.addDestination(destination);
        try {
            Logger.d("feed", "below the level");
            Logger.i("feed", "fed 20 g");
            Logger.e("feed", "camera offline");

            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<List<? extends File>> copies = new AtomicReference<>();
            // The callback may run on another thread, so an AtomicReference carries the list
            // across and the latch bounds the wait to 5 seconds.
            destination.copyLogs(files -> {
                copies.set(files);
                done.countDown();
                return null;
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // All three calls go to one day's file, so one copy is expected.
            assertEquals(1, copies.get().size());
            File copy = copies.get().get(0);
            assertEquals("temp", copy.getParentFile().getName());
            String text = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
            assertTrue(text, text.contains("fed 20 g") && text.contains("camera offline"));
            assertFalse(text.contains("below the level"));
            assertTrue(text.contains("\"level\":\"ERROR\""));
        } finally {
            // Removing the destination in finally stops it from receiving log lines after this
            // test, even when an assertion fails.
            Logger.removeDestination(destination);
        }
    }
}
