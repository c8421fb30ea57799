/*
 * Persists queued outbound events to disk as backlog files and loads them back one at a time.
 * splitNPersistQs turns each queued DMOBackendResponse's params into a JSONObject and groups them
 * into JSON arrays of up to 625. writeQToBacklog then stores each array's text as a serialized
 * Java String in a fresh file from getBacklogFile. loadOneBacklogQ walks the analytics tree in
 * sorted name order, reading files with readQFromBacklog and keeping the first in the static
 * inMemBacklog map, keyed by absolute path. Callers reach that shared map through
 * getInMemBacklogs; Support.getContext must supply a Context for both writing and loading.
 */
package com.welteno.mocha.support;

import android.content.Context;
import android.util.Log;

import com.welteno.network.DMOBackendResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogManager {

    private static final String TAG = "Q";
    /**
     * Largest number of events that splitNPersistQs puts into one backlog file.
     */
    private static final int MAGIC_Q_NUMBER = 625;
    /**
     * Backlog text keyed by source file path. loadBacklogFile stores into it only while it is
     * empty, so this class adds at most one entry.
     */
    private static HashMap<String, String> inMemBacklog = new HashMap<String, String>();

    /**
     * Files go under files/analytics/YYYY/MM/DD/HH/ in the default time zone and are named by
     * epoch seconds; a write that finds its second's name taken takes the next free second, so no
     * earlier file is reopened. Returns null when the directory cannot be made.
     */
    public static File getBacklogFile(Context context) {

        // create directory based on hour
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        System.out.println(strDate);

        String[] timeStampTokens = strDate.split("-");

        if (timeStampTokens.length != 4) {
            return null;
        }

        File dirYear = new File(timeStampTokens[0]);
        File dirMonth = new File(timeStampTokens[1]);
        File dirDay = new File(timeStampTokens[2]);
        File dirHour = new File(timeStampTokens[3]);

        String dirPath = context.getFilesDir() + "/analytics" + "/" + dirYear + "/" + dirMonth + "/" + dirDay + "/" + dirHour;
        long timeStamp = getUnixTimeStamp();
        String backlogFilePath = dirPath + "/" + timeStamp + ".backlog";

        File backlogFileDir = new File(dirPath);
        File backlogFile = null;

        // mkdirs returns false both on failure and when the directories already exist, so
        // isDirectory tells the two apart.
        if (!backlogFileDir.mkdirs()) {
            if (!backlogFileDir.isDirectory()) {
                Log.e(TAG, "Failed to create backlog directory: " + dirPath);
                return backlogFile;
            }
        }

        backlogFile = new File(backlogFilePath);
        try {
            // A name already taken moves on to the next second. A failed create is only logged;
            // the file is still returned and opening it decides.
            while (!backlogFile.createNewFile()) {
                backlogFilePath = dirPath + "/" + ++timeStamp + ".backlog";
                backlogFile = new File(backlogFilePath);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to create backlog file: " + backlogFilePath);
        }

        return backlogFile;

    }

    /**
     * Whole seconds since the epoch. Files made within the same second get successive names
     * through getBacklogFile's loop.
     */
    public static long getUnixTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Failures that loadBacklogFile does not catch per file are logged here and end the walk, so
     * later files are not visited in this call.
     */
    public static void loadOneBacklogQ() {
        Context context = Support.getContext();
        File baseDir = context.getFilesDir();
        File analyticsDir = new File(baseDir.getAbsolutePath() + "/analytics");

        try {
            if (analyticsDir.exists()) {
                loadBacklogFile(analyticsDir);
            } else {
                Log.e(TAG, "analytics dir doesn't exist for reading backlogs");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Recurses depth first. Sorting each listing by name keeps the zero-padded year, month, day
     * and hour directories in time order.
     */
    private static void loadBacklogFile(File file) {

        File[] files = file.listFiles();
        Arrays.sort(files);
        for (File fileEntry : files) {
            if (fileEntry.isDirectory()) {
                loadBacklogFile(fileEntry);
            } else {
                System.out.println(fileEntry.getName());
                try {
                    // Every file is read, but only the one found while the map is empty is kept.
                    // Later files stay on disk untouched.
                    String serializedEventsParams = readQFromBacklog(fileEntry);
                    if (inMemBacklog.size() < 1) {
                        // only one backlog is held in memory at a time
                        inMemBacklog.put(fileEntry.getAbsolutePath(), serializedEventsParams);
                        // delete the file once its content is in memory
                        if (serializedEventsParams.length() > 0) {
                            fileEntry.delete();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the queue out in files of at most MAGIC_Q_NUMBER events, and every element must be a
     * DMOBackendResponse. With 1300 events the files hold 625, 625 and 50. An empty queue writes
     * nothing.
     */
    public static void splitNPersistQs(ArrayList<Object> mOutboundQueue) {
        if (mOutboundQueue.size() >= 1) {
            Log.d(TAG, "Saving Q-outboundQ:" + debugQMsg(mOutboundQueue));
            try {
                int counter = 0;
                JSONArray jsonArray = new JSONArray();
                for (Iterator<Object> iterator = mOutboundQueue.iterator(); iterator.hasNext(); ) {
                    if (counter < MAGIC_Q_NUMBER) {

                        DMOBackendResponse queueEvent = (DMOBackendResponse) iterator.next();
                        HashMap<String, Object> queuedParams = queueEvent._params();
                        System.out.println(queuedParams);
                        JSONObject jsonObj = new JSONObject();
                        for (Map.Entry<String, Object> entry : queuedParams.entrySet()) {
                            jsonObj.put(entry.getKey(), entry.getValue());
                        }
                        jsonArray.put(jsonObj);
                        counter++;
                    } else {
                        // When the chunk is full the current element is not consumed. It is read
                        // on the next pass after the chunk is flushed, so none is skipped.
                        writeQToBacklog(jsonArray);
                        jsonArray = new JSONArray();
                        counter = 0;
                    }
                }
                // storing last Q
                writeQToBacklog(jsonArray);

            } catch (Exception e) {
                // An error midway leaves the files already written in place and drops the rest of
                // the queue.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Writes the whole list as one file with no size limit. If conversion fails, an empty JSON
     * array is written instead.
     */
    private static void persistQ(List<Object> queue) {
        JSONArray json = new JSONArray();
        try {
            json = getSerializableObject(queue);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        writeQToBacklog(json);

    }

    /**
     * Uses the same per-event conversion as splitNPersistQs: each event's params become one
     * JSONObject, in list order.
     */
    private static JSONArray getSerializableObject(List<Object> queue) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (Iterator<Object> iterator = queue.iterator(); iterator.hasNext(); ) {
            DMOBackendResponse queueEvent = (DMOBackendResponse) iterator.next();
            HashMap<String, Object> queuedParams = queueEvent._params();
            System.out.println(queuedParams);

            JSONObject jsonObj = new JSONObject();
            for (Map.Entry<String, Object> entry : queuedParams.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            jsonArray.put(jsonObj);

        }
        return jsonArray;
    }

    /**
     * With THRESHOLD 1 this splits the queue into single-element lists, so [a, b, c] gives [a],
     * [b], [c]. The pieces are subList views backed by the given list, so changing its size
     * afterwards invalidates them.
     */
    private static void splitOutboundQueues(List<Object> queue, List<List<Object>> multiLists) {

        final int THRESHOLD = 1;

        int size = queue.size();
        if (size > THRESHOLD) {
            List<Object> subList = queue.subList(0, THRESHOLD);
            multiLists.add(subList);
            List<Object> remainingQ = queue.subList(THRESHOLD, size);
            splitOutboundQueues(remainingQ, multiLists);
        } else {
            multiLists.add(queue);
        }
    }

    /**
     * Stores the array's JSON text as a serialized Java String so readQFromBacklog can get it back
     * with readObject. Each call uses a new file from getBacklogFile. Open and write failures are
     * only logged, leaving behind the file that getBacklogFile created.
     */
    public static void writeQToBacklog(JSONArray queuedParams) {
        Context context = Support.getContext();
        File backlogFile = getBacklogFile(context);

        FileOutputStream foutStream = null;
        ObjectOutputStream objOutStream = null;
        try {
            foutStream = new FileOutputStream(backlogFile.getAbsolutePath());
            objOutStream = new ObjectOutputStream(foutStream);
            objOutStream.writeObject(queuedParams.toString());
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                // The object stream is closed first because it wraps the file stream.
                if (objOutStream != null) {
                    objOutStream.close();
                }

                if (foutStream != null) {
                    foutStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Returns the stored JSON text, or "" when the file cannot be opened or the stored object's
     * class cannot be found. A missing file or an IllegalArgumentException also deletes the file.
     * Other IOExceptions, such as a corrupt stream header, propagate after the streams are closed.
     */
    public static String readQFromBacklog(File file) throws IOException, JSONException {
        String backLogFile = file.getAbsolutePath();
        String serializedJsonArray = new String();

        FileInputStream fInStream = null;
        BufferedInputStream bufferedInStream = null;
        ObjectInputStream objInputStream = null;
        try {
            fInStream = new FileInputStream(file);
            bufferedInStream = new BufferedInputStream(fInStream);
            objInputStream = new ObjectInputStream(bufferedInStream);

            serializedJsonArray = (String) objInputStream.readObject();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            file.delete();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            file.delete();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } finally {

            if (objInputStream != null) {
                objInputStream.close();
            }

            if (bufferedInStream != null) {
                bufferedInStream.close();
            }

            if (fInStream != null) {
                fInStream.close();
            }
        }
        return serializedJsonArray;
    }

    //accessor
    public static HashMap<String, String> getInMemBacklogs() {
        return inMemBacklog;
    }

    /**
     * Gives the count, then each event's "method" param followed by a comma. Two events with
     * methods a and b give "2, Events: a,b,", keeping the trailing comma.
     */
    public static String debugQMsg (List<Object> queue) {
        int size = queue.size();
        StringBuilder sb = new StringBuilder();
        for(Iterator<Object> iterator = queue.iterator(); iterator.hasNext(); ) {
            DMOBackendResponse queueEvent = (DMOBackendResponse) iterator.next();
            String method = (String) queueEvent._params().get("method");
            sb.append(method+",");
        }
        return size +", Events: " +sb.toString();
    }
}
