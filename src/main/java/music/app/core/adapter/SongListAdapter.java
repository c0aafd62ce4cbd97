/*
 * Binds each row to the song at its position in SongRepository's parallel lists and starts
 * MusicPlayService when a row is tapped. The row count comes from songNames. Album images load
 * from the assets' image/ folder through the shared songCache, so each image is decoded once per
 * process. A tap writes the chosen index to MusicPlayService.currentIndex before restarting the
 * service, which then plays the song at that index.
 */
package music.app.core.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import music.app.core.data.SongRepository;

import com.renvilor.blackpinksongsoffline.R;
import com.renvilor.blackpinksongsoffline.Services.MusicPlayService;

import java.io.IOException;
import java.io.InputStream;

/**
 * One row a song of SongRepository; a tap on a row plays that song.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    /** The file under the assets' song/ folder that plays when the current index has no song. */
    public static String defaultSongFile = "first_song.mp3";

    private final FragmentActivity activity;

    public SongListAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SongViewHolder(LayoutInflater.from(activity).inflate(R.layout.song_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        holder.name.setText(SongRepository.songNames.get(position));
        holder.artist.setText(SongRepository.songArtists.get(position));
        holder.image.setImageBitmap(albumImage(SongRepository.songImages.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, because a recycled holder may have moved to
                // another row since it was bound.
                play(holder.getAdapterPosition());
            }
        });
    }

    // Read each time, since the adapter is made before MainActivity loads the lists.
    @Override
    public int getItemCount() {
        return SongRepository.songNames.size();
    }

    /**
     * On a cache miss the file is read, decoded and stored; if opening fails, the error is printed
     * and null is returned, so the row shows no image.
     */
    private Bitmap albumImage(String imageName) {
        Bitmap bitmap = SongRepository.songCache.get(imageName);
        if (bitmap == null) {
            try {
                InputStream stream = activity.getAssets().open("image/" + imageName);
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                SongRepository.songCache.put(imageName, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // Restarts the service on the chosen song, as MusicPlayService's completion listener does.
    private void play(int position) {
        // Set before the start so that the new service sees the chosen song.
        MusicPlayService.currentIndex = position;
        Intent musicService = new Intent(activity, MusicPlayService.class);
        // Stopping first ends any instance that is already playing, so the start below runs a
        // fresh one.
        activity.stopService(musicService);
        ContextCompat.startForegroundService(activity, musicService);
    }

    /**
     * Looks up each row's views once, when the row is made, so binding only sets their contents.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView artist;
        final ImageView image;

        SongViewHolder(View row) {
            super(row);
            name = row.findViewById(R.id.tvSongName);
            artist = row.findViewById(R.id.tvSongArtist);
            image = row.findViewById(R.id.imgSong);
        }
    }
}
