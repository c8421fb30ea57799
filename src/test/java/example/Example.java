/*
 * Runs both libraries once in a Robolectric test and prints what they did. The attribution client
 * reports to a local AttributionServer, and BacklogManager writes a two-call queue to a backlog
 * file and then loads a backlog back into memory.
 */
package example;

import android.content.Context;

import com.tendcloud.appcpa.Prefs;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.welteno.mocha.support.BacklogManager;
import com.welteno.mocha.support.Support;
import com.welteno.network.DMOBackendResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AttributionServer;

/** Plays an app that uses both libraries: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttributionServer server = new AttributionServer().start();

        // The attribution client: the install referrer, the launch and one custom track point.
        Prefs.savePlayUrl(context, "example-app-key", "utm_source=example");
        TalkingDataAppCpa.launchAppcpa(context, "example-app-key");
        TalkingDataAppCpa.customizedTrackPoint(context, "example-app-key");
        // The loop prints whatever has arrived when the wait ends, which may be fewer than three
        // URLs if ten seconds pass first.
        for (String url : server.await(3)) {
            System.out.println("reported: " + url);
        }
        server.stop();

        // The support library: a queue of two backend calls kept in a backlog file and read back.
        Support.setContext(context);
        ArrayList<Object> queue = new ArrayList<Object>();
        for (String method : new String[]{"login", "purchase"}) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("method", method);
            queue.add(new DMOBackendResponse(params));
        }
        // Writes the queue to a new file under files/analytics. loadOneBacklogQ then reads the
        // oldest file, which may be one left by an earlier run, and deletes it.
        BacklogManager.splitNPersistQs(queue);
        BacklogManager.loadOneBacklogQ();
        // The map is keyed by file path, and each value is the JSON array of that file's queue.
        System.out.println("backlog: " + BacklogManager.getInMemBacklogs());
    }
}
