// Stand-in for Android's media provider (MediaStore, authority "media") and the device's decoder as
// Robolectric's MediaPlayer sees it: serves the videos of one folder, sorted by name.
package com.brinedor.boltvideoplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoFolderProvider extends ContentProvider {
    static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "title", "_size", "duration");
    static final List<Object[]> rows = new ArrayList<>();

    /** Lists folder's .mp4/.m4v/.3gp files as MediaStore videos and lets MediaPlayer play them. */
    public static void serve(File folder) throws IOException {
        File[] files = folder.listFiles((d, n) -> n.toLowerCase().matches(".*\\.(mp4|m4v|3gp)"));
        Arrays.sort(files, Comparator.comparing(File::getName));
        rows.clear();
        Map<DataSource, ShadowMediaPlayer.MediaInfo> infos = new HashMap<>();
        for (File f : files) {
            long id = rows.size() + 1, duration = duration(f);
            String name = f.getName(), path = f.getAbsolutePath();
            rows.add(new Object[]{id, path, name, name.substring(0, name.lastIndexOf('.')), f.length(), duration});
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) duration, 0);
            infos.put(DataSource.toDataSource(path), info);
            infos.put(DataSource.toDataSource(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString()), info);
        }
        Robolectric.setupContentProvider(VideoFolderProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(infos::get);
    }

    /** The moov/mvhd duration in ms. */
    static long duration(File f) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            find(in, "mvhd", find(in, "moov", in.length()));
            int version = in.read();
            in.skipBytes(version == 1 ? 19 : 11);
            long timescale = in.readInt() & 0xffffffffL;
            long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
            return duration * 1000 / timescale;
        }
    }

    /** Moves in to the body of the next box of type before end, and returns that box's end. */
    static long find(RandomAccessFile in, String type, long end) throws IOException {
        while (in.getFilePointer() < end) {
            long start = in.getFilePointer(), size = in.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            in.readFully(t);
            if (size == 1) size = in.readLong();
            else if (size == 0) size = end - start;
            if (new String(t, "ISO-8859-1").equals(type)) return start + size;
            in.seek(start + size);
        }
        throw new IOException("no " + type + " box");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection == null ? COLUMNS.toArray(new String[0]) : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        String last = uri.getLastPathSegment();
        for (Object[] row : rows) {
            // Unlike MediaStore, this query ignores selection, selectionArgs and sortOrder: a
            // numeric last path segment keeps only the row with that id, and any other URI returns
            // every row in file-name order.
            if (last.matches("\\d+") && !last.equals(row[0].toString())) continue;
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = row[COLUMNS.indexOf(cols[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets video/mp4 here, even a .3gp or .m4v file, where MediaStore reports each
        // item's own type.
        return "video/mp4";
    }

    /**
     * Nothing is stored: insert returns null and delete and update report zero rows, where
     * MediaStore would change its table.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
