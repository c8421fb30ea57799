/*
 * Exercises BacklogManager's file store for queues of backend calls under Robolectric.
 * splitNPersistQs writes a queue as JSON into the app's files/analytics tree, and loadOneBacklogQ
 * moves one file's contents into an in-memory map keyed by absolute path and deletes the file.
 * setUp points Support at the test context and empties that map, since both are static and would
 * otherwise carry over between tests.
 */
package com.welteno.mocha.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welteno.network.DMOBackendResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BacklogManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File analytics = new File(context.getFilesDir(), "analytics");

    @Before
    public void setUp() {
        Support.setContext(context);
        BacklogManager.getInMemBacklogs().clear();
    }

    /**
     * Builds one DMOBackendResponse per method name, whose params map holds only that name under
     * "method".
     */
    private static ArrayList<Object> queue(String... methods) {
        ArrayList<Object> queue = new ArrayList<Object>();
        for (String method : methods) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("method", method);
            queue.add(new DMOBackendResponse(params));
        }
        return queue;
    }

    /**
     * Walks down recursively because backlog files sit several directory levels deep; a missing
     * directory lists as null and adds nothing.
     */
    private ArrayList<File> backlogFiles(File dir, ArrayList<File> found) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                backlogFiles(files[i], found);
            } else {
                found.add(files[i]);
            }
        }
        return found;
    }

    @Test
    public void persistsAQueueAsOneHourlyBacklogFile() throws Exception {
        BacklogManager.splitNPersistQs(queue());
        // An empty queue writes nothing, not even the analytics directory.
        assertFalse(analytics.exists());

        BacklogManager.splitNPersistQs(queue("login", "buy"));
        ArrayList<File> files = backlogFiles(analytics, new ArrayList<File>());
        assertEquals(1, files.size());
        String path = files.get(0).getPath().substring(analytics.getPath().length());
        // The file sits under four numeric directory levels and is named by a ten-digit Unix time
        // in seconds, the same unit getUnixTimeStamp gives below.
        assertTrue(path, path.matches("/\\d{4}/\\d{2}/\\d{2}/\\d{2}/\\d{10}\\.backlog"));
        // Each response is written as its params object, in queue order, inside one JSON array.
        assertEquals("[{\"method\":\"login\"},{\"method\":\"buy\"}]",
                BacklogManager.readQFromBacklog(files.get(0)));

        // A second write within the same second keeps the first batch.
        BacklogManager.splitNPersistQs(queue("logout"));
        // Two files exist afterwards, so the later batch went into a file of its own.
        assertEquals(2, backlogFiles(analytics, new ArrayList<File>()).size());
        assertEquals("[{\"method\":\"login\"},{\"method\":\"buy\"}]",
                BacklogManager.readQFromBacklog(files.get(0)));
    }

    @Test
    public void loadsTheOldestBacklogAndDeletesItsFile() throws Exception {
        BacklogManager.splitNPersistQs(queue("old"));
        File old = backlogFiles(analytics, new ArrayList<File>()).get(0);
        // Renaming to a name 60 seconds earlier in the same directory makes this file the oldest,
        // which the load must pick over the newer one.
        File older = new File(old.getParent(), (BacklogManager.getUnixTimeStamp() - 60) + ".backlog");
        assertTrue(old.renameTo(older));
        BacklogManager.splitNPersistQs(queue("new"));

        // One call loads exactly one backlog: the map gains a single entry keyed by the old file's
        // absolute path, that file is deleted and the newer one stays on disk.
        BacklogManager.loadOneBacklogQ();
        assertEquals("[{\"method\":\"old\"}]", BacklogManager.getInMemBacklogs().get(older.getAbsolutePath()));
        assertEquals(1, BacklogManager.getInMemBacklogs().size());
        assertFalse(older.exists());
        assertEquals(1, backlogFiles(analytics, new ArrayList<File>()).size());
    }
}
