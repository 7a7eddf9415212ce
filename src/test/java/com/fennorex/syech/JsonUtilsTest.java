/*
 * Tests JsonUtils' byte-size formatting, its lookup of a named string list in a resources
 * document, its download of a listing from the archive server, and its reading of a channel
 * listing into DataMp3 rows. The server is started only around the two fetches and stopped in a
 * finally block, so the parsing checks run on the fetched text with no network in use. The last
 * test builds the app's home screen and a JsonUtils instance before asking device queries.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fennorex.syech.business.JsonUtils;
import com.fennorex.syech.models.DataMp3;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** JsonUtils' calls, and the rules by which it reads a channel's listing. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void sizesAndResourceArrays() {
        // Each unit is 1024 times the one before, and the fraction is not shown: 3168 / 1024 ≈
        // 3.09 gives "3 KB", and 2 MB plus 5 bytes still gives "2 MB".
        assertEquals("512 B", JsonUtils.bytesIntoHumanReadable(512));
        assertEquals("3 KB", JsonUtils.bytesIntoHumanReadable(3168));
        assertEquals("2 MB", JsonUtils.bytesIntoHumanReadable(2L * 1024 * 1024 + 5));
        assertEquals("1 GB", JsonUtils.bytesIntoHumanReadable(1024L * 1024 * 1024));
        assertEquals("1 TB", JsonUtils.bytesIntoHumanReadable(1024L * 1024 * 1024 * 1024));
        // A negative count takes a path of its own, with the unit written "Bytes" rather than "B".
        assertEquals("-1 Bytes", JsonUtils.bytesIntoHumanReadable(-1));

        // The document holds a list of entries under resources.array, each with a "-name" and an
        // "item" list; getJsonArray returns the item list of the entry whose name matches.
        String json = "{\"resources\": {\"array\": [{\"-name\": \"other\", \"item\": [\"x\"]},"
                + " {\"-name\": \"channels\", \"item\": [\"Kajian\", \"Murottal\"]}]}}";
        assertEquals(Arrays.asList("Kajian", "Murottal"), JsonUtils.getJsonArray(json, "channels"));
        // An unknown name and text that is not JSON both give an empty list, not null or an
        // exception.
        assertTrue(JsonUtils.getJsonArray(json, "none").isEmpty());
        assertTrue(JsonUtils.getJsonArray("not json", "channels").isEmpty());
    }

    @Test
    public void listingIsFetchedAndRead() throws Exception {
        HttpServer server = ArchiveServer.start(0);
        String json;
        try {
            json = JsonUtils.getJSONString("http://localhost:8765/kajian.json");
            // A missing file on the server gives null rather than throwing.
            assertNull(JsonUtils.getJSONString("http://localhost:8765/missing.json"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails, so later tests
            // can start their own.
            server.stop(0);
        }
        // The fetched text must equal the served file exactly.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/archive/kajian.json"))), json);

        List<DataMp3> files = JsonUtils.getJsonArrayMp3(json);
        assertEquals(3, files.size());
        assertEquals("Ceramah Subuh", files.get(0).getTitle());
        // The second entry has no title, so its file name without the extension is shown.
        assertEquals("doa_pagi", files.get(1).getTitle());
        assertEquals("doa_pagi.mp3", files.get(1).getName());
        // The link keeps the host and directory without a scheme.
        assertEquals("localhost:8765/kajian", files.get(1).getLink());
        assertEquals("73 KB", files.get(1).getSize());
        assertEquals("75.17", files.get(1).getLength());
        // An entry with no length gives null, not an empty string.
        assertNull(files.get(2).getLength());
        // A listing with no files array gives an empty list.
        assertTrue(JsonUtils.getJsonArrayMp3("{\"d1\": \"x\"}").isEmpty());

        files = JsonUtils.getJsonArrayMp3("{\"d1\": \"x\", \"dir\": \"/y\", \"files\": ["
                + "{\"name\": \"a.mp3\", \"size\": \"3221225472\"}, {\"name\": \"b.mp3\", \"size\": \"12.5\"}]}");
        // 3221225472 is 3 × 1024³, past the int range, and still reads as "3 GB".
        assertEquals("3 GB", files.get(0).getSize());
        // A size that is not a whole number gives null.
        assertNull(files.get(1).getSize());
    }

    @Test
    public void deviceQueries() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        // The instance is built before the static getScreenWidth call, which must then match the
        // application's display width.
        new JsonUtils(app);
        // The app's own package counts as installed.
        assertTrue(JsonUtils.installedApps(app.getPackageName()));
        assertFalse(JsonUtils.installedApps("com.example.none"));
        assertTrue(JsonUtils.isNetworkAvailable(activity));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, JsonUtils.getScreenWidth());
    }
}
