/*
 * Keeps the catalogue in static lists and a static image cache, so the adapter, the service and
 * the UI share one copy without holding an instance.
 */
package music.app.core.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The song catalogue. MainActivity fills the four lists from SongList.json in step, so one index
 * names the same song in each.
 */
public class SongRepository {

    /**
     * Its size is the song list's row count, so the other three lists need an entry for every
     * index it has.
     */
    public static final ArrayList<String> songNames = new ArrayList<>();
    /** File names under the assets' song/ folder, without the .mp3 extension. */
    public static final ArrayList<String> songPaths = new ArrayList<>();
    /** File names under the assets' image/ folder, with their extension. */
    public static final ArrayList<String> songImages = new ArrayList<>();
    public static final ArrayList<String> songArtists = new ArrayList<>();
    /** Album images the song list has decoded, by image file name. */
    public static final HashMap<String, Bitmap> songCache = new HashMap<>();

    public final Context context;

    public SongRepository(Context context) {
        this.context = context;
    }
}
