/*
 * Robolectric tests for a CacheStorage that keeps a Settings model in the buffer file from
 * FileStorage.buffer, read and written through JsonParser, with a default for when nothing can be
 * read. Each cache() call builds a new instance over the same file. Reading back through a fresh
 * instance therefore shows what was written to the file, not just what one instance holds in
 * memory.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnezo.cuebiqsdk.model.config.Settings;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Settings defaultValue = new Settings(0);
    /**
     * The tests write to this path directly and the cache reads it, so it is the file behind
     * FileStorage.buffer.
     */
    private final File buffer = new File(context.getFilesDir(), "buffer");

    private CacheStorage<Settings> cache() {
        return new CacheStorage<>(defaultValue, Settings.class, FileStorage.buffer(context), new JsonParser());
    }

    @Test
    public void aStoredModelIsReadBackByANewCache() {
        assertEquals(defaultValue, cache().getCurrentValue());
        // Written by one instance and read by another, so the value must have gone through the
        // file.
        cache().updateValue(new Settings(7));
        assertEquals(new Settings(7), cache().getCurrentValue());
    }

    @Test
    public void anEmptyOrBrokenFileGivesTheDefault() throws IOException {
        // Empty text, whitespace and cut-off JSON each fall back to the default.
        for (String content : new String[] {"", " ", "{\"version\":"}) {
            Files.writeString(buffer.toPath(), content);
            assertEquals(content, defaultValue, cache().getCurrentValue());
        }
    }

    @Test
    public void aFailedWriteKeepsTheOldValue() {
        // A folder where the file should be: reading and writing both fail
        assertTrue(buffer.mkdirs());
        CacheStorage<Settings> cache = cache();
        cache.updateValue(new Settings(7));
        // The write failed, so the cache still holds the default instead of the new value.
        assertEquals(defaultValue, cache.getCurrentValue());
    }
}
