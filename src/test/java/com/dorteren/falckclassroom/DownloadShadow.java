/*
 * A Robolectric shadow of DownloadManager that does real HTTP transfers. enqueue gives each
 * request a rising id and, unless hold is set, fetches its URL into its destination file at once.
 * The outcome is stored as a four-number row, which query turns into cursor columns and remove
 * drops. Held requests keep a running row until letGo fetches them. Request and query fields are
 * read by reflection.
 */
package com.dorteren.falckclassroom;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's part of DownloadManager, which Robolectric does not do: each request's http URL is
 * fetched into its destination when it is enqueued, and queries report its bytes and status.
 */
@Implements(DownloadManager.class)
public class DownloadShadow {
    /**
     * Each row is {status, reason, bytes so far, total size}; a fetched 2048-byte file gives
     * {STATUS_SUCCESSFUL, 0, 2048, 2048}.
     */
    static final Map<Long, long[]> downloads = new ConcurrentHashMap<Long, long[]>();
    private static final AtomicLong ids = new AtomicLong(1);

    /**
     * While set, a download is only reported running; letGo fetches the ones held.
     */
    static volatile boolean hold;
    /**
     * Requests taken while hold is set, keyed by the id that enqueue already returned.
     */
    static final Map<Long, DownloadManager.Request> held = new ConcurrentHashMap<Long, DownloadManager.Request>();

    @Resetter
    public static void reset() {
        // Only hold and the held requests are cleared here; the row map and the id counter are not
        // touched.
        hold = false;
        held.clear();
    }

    static void letGo() {
        hold = false;
        // Each held request is fetched in the caller's thread, and its running row is replaced by
        // the result.
        for (Map.Entry<Long, DownloadManager.Request> download : held.entrySet()) {
            downloads.put(download.getKey(), fetch(download.getValue()));
        }
        held.clear();
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = ids.getAndIncrement();
        if (hold) {
            held.put(id, request);
            downloads.put(id, new long[]{DownloadManager.STATUS_RUNNING, 0, 0, -1});
        } else {
            downloads.put(id, fetch(request));
        }
        return id;
    }

    private static long[] fetch(DownloadManager.Request request) {
        Uri uri = field(request, "mUri");
        File destination = new File(((Uri) field(request, "mDestinationUri")).getPath());
        // The row starts as failed with reason ERROR_HTTP_DATA_ERROR, and that is what is returned
        // when the connection throws.
        long[] row = {DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR, 0, -1};
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Files.copy fails if the parent dir is missing; REPLACE_EXISTING lets a repeated
                // download overwrite the earlier file.
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    long size = Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    row = new long[]{DownloadManager.STATUS_SUCCESSFUL, 0, size, size};
                }
            } else {
                // For a non-200 answer the reason is the HTTP status itself, so 404 gives
                // {STATUS_FAILED, 404, 0, -1}.
                row[1] = connection.getResponseCode();
            }
        } catch (IOException e) {
            // stays failed
        }
        return row;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        // Rows come only for ids that the query names and that still have an entry; removed or
        // unknown ids give no row.
        for (long id : (long[]) field(query, "mIds")) {
            long[] row = downloads.get(id);
            if (row != null) {
                cursor.addRow(new Object[]{id, row[0], row[1], row[2], row[3]});
            }
        }
        return cursor;
    }

    @Implementation
    protected int remove(long... removed) {
        int count = 0;
        for (long id : removed) {
            // A duplicate id counts once, since its second remove finds nothing.
            count += downloads.remove(id) == null ? 0 : 1;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // there; a missing field becomes an IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
