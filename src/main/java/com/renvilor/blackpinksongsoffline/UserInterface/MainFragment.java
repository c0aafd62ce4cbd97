/*
 * Shows the song list in a RecyclerView together with a player panel: title, artist, round album
 * art, and rewind, play/pause and fast-forward buttons that act on MusicPlayService's static
 * MediaPlayer. The panel views are kept in public static fields, so they can be reached without a
 * reference to the fragment. When the view is created, the panel is filled from SongRepository's
 * parallel lists at MusicPlayService.currentIndex. Play/pause starts the service if it is not
 * running. Otherwise it stops the player and saves the position, or prepares and restarts the
 * player from that position.
 */
package com.renvilor.blackpinksongsoffline.UserInterface;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.app.core.adapter.SongListAdapter;
import music.app.core.data.SongRepository;

import com.renvilor.blackpinksongsoffline.R;
import com.renvilor.blackpinksongsoffline.Services.MusicPlayService;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;

public class MainFragment extends Fragment {


    public static Button rewindButton;
    public static Button fastForwardButton;
    public static Button playPauseButton;
    public static CircularImageView albumImage;
    public static TextView titleText;
    public static TextView artistText;
    /**
     * The playback position in milliseconds saved when play/pause stops the player. It is static,
     * so a recreated fragment still resumes from the same point.
     */
    public static int pausedPosition;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_main, container, false);

        recyclerView=rootView.findViewById(R.id.recylerview);
        FragmentActivity fm=getActivity();
        SongListAdapter songListAdapter=new SongListAdapter(fm);
        recyclerView.setAdapter(songListAdapter);
        // The arguments give a vertical list that is not reversed, and the orientation is set to
        // vertical again just below.
        LinearLayoutManager manager=new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL,
                false);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(manager);

        artistText = (TextView) rootView.findViewById(R.id.tvSongArtistPlayer);
        titleText = (TextView) rootView.findViewById(R.id.tvTitleSongPlayer);

        // These texts stay visible if the lookup below throws, for example when the lists are
        // empty and get(currentIndex) raises IndexOutOfBoundsException.
        artistText.setText("Blackpink song");
        titleText.setText("Crazy Over You");

        playPauseButton=(Button)rootView.findViewById(R.id.playerPlay);
        fastForwardButton=(Button)rootView.findViewById(R.id.playerForward);
        rewindButton=(Button)rootView.findViewById(R.id.playerBack);



        albumImage=rootView.findViewById(R.id.img_circle_player);
        // Every exception is swallowed here, so the view still inflates. The button icon is set
        // only when a player already exists, showing ic_stop while it plays and ic_play otherwise.
        try {
            artistText.setText(SongRepository.songArtists.get(MusicPlayService.currentIndex));
            titleText.setText(SongRepository.songNames.get(MusicPlayService.currentIndex));
            loadAlbumImage(MusicPlayService.currentIndex);
            if(MusicPlayService.mediaPlayer!=null){
                if(MusicPlayService.mediaPlayer.isPlaying()){
                    playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                }else{
                    playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
                }
            }
        }catch (Exception e){

        }

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicPlayService.mediaPlayer != null) {
                    int temp = MusicPlayService.mediaPlayer.getCurrentPosition();
                    // The player seeks 10000 ms back, so from 25000 ms it moves to 15000 ms.
                    MusicPlayService.mediaPlayer.seekTo(temp - 10000);
                }
            }
        });

        fastForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicPlayService.mediaPlayer != null) {
                    int temp =MusicPlayService.mediaPlayer.getCurrentPosition();
                    // The player seeks 10000 ms ahead, so from 25000 ms it moves to 35000 ms.
                    MusicPlayService.mediaPlayer.seekTo(temp + 10000);
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent i=new Intent(getActivity(), MusicPlayService.class);
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                boolean exists = false;
                // Integer.MAX_VALUE asks for every running service, and a match by fully qualified
                // class name marks the service as already running.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                    if (MusicPlayService.class.getName().equals(service.service.getClassName()))
                        exists = true;
                if(exists){
                    if(MusicPlayService.mediaPlayer!=null) {
                        // The play icon is set first. It changes to ic_stop only if prepare below
                        // succeeds.
                        playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
                        if (MusicPlayService.mediaPlayer.isPlaying()) {
                            pausedPosition=MusicPlayService.mediaPlayer.getCurrentPosition();
                            // The position is saved before stop() because a stopped player must be
                            // prepared again before it can start, which the else branch does.
                            MusicPlayService.mediaPlayer.stop();
                        } else {
                            try {
                                MusicPlayService.mediaPlayer.prepare();
                                playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            MusicPlayService.mediaPlayer.start();
                            // The seek runs after start, so if 62000 ms was saved, playback
                            // restarts and jumps to 62000 ms.
                            MusicPlayService.mediaPlayer.seekTo(pausedPosition);
                        }

                    }
                }else{
                    // From Android O on, the service is started as a foreground service. Older
                    // versions use a plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(getActivity(), i);
                    } else {
                        getActivity().startService(i);
                    }
                    // The icon switches to ic_stop right away, without waiting for the service to
                    // begin playing.
                    playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_stop));

                }


            }
        });


        return rootView;
    }

    /**
     * Opens "image/" plus the list entry from assets, so an entry "cover.png" loads
     * "image/cover.png", and decodes it into albumImage. An IOException is logged and the image
     * stays as it was. A bad index is not caught here and reaches the caller, as it does in the
     * try block in onCreateView.
     */
    public final void loadAlbumImage(int imgPosition) {
        try {
            InputStream ims = getContext().getAssets().open("image/"+ SongRepository.songImages.get(imgPosition));
            // decode image as Bitmap
            Bitmap bitmap= BitmapFactory.decodeStream(ims);
            // set image to ImageView
            albumImage.setImageBitmap(bitmap);
            ims.close();
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
    }
}
