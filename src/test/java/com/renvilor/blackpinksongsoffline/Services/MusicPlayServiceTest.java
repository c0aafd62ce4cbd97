/*
 * Drives MusicPlayService end to end under Robolectric. A tap in MainActivity queues a service
 * start, and runStartedService builds that service and calls onCreate and onStartCommand by hand,
 * because started services aren't run on their own. The tests then check the player, the
 * notification and MainFragment's static views. Seeks and button taps post work to the main
 * looper, so the tests idle it before reading positions. Asset data sources are matched by their
 * offset inside the apk, through the transform set in launch.
 */
package com.renvilor.blackpinksongsoffline.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvilor.blackpinksongsoffline.R;
import com.renvilor.blackpinksongsoffline.Receivers.StopServiceReceiver;
import com.renvilor.blackpinksongsoffline.UserInterface.MainActivity;
import com.renvilor.blackpinksongsoffline.UserInterface.MainFragment;

import java.io.IOException;
import java.util.Collections;

import music.app.core.adapter.SongListAdapter;
import music.app.core.data.SongRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayServiceTest {

    private MainActivity activity;
    private Application application;

    @Before
    public void launch() {
        // The service's index and player are static and outlive each test, so they are reset
        // before each launch.
        MusicPlayService.currentIndex = 0;
        MusicPlayService.mediaPlayer = null;
        // Every data source reports a length of 60 seconds with no prepare delay, so seeks up to
        // 40 seconds are in range.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // An asset is told by its offset inside the resource apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        application = activity.getApplication();
    }

    @Test
    public void playStartsTheServiceWhichPlaysNotifiesAndFillsThePlayer() throws IOException {
        activity.findViewById(R.id.playerPlay).performClick();
        MusicPlayService service = runStartedService();

        // The first tap starts at index 0, whose path first_song maps to song/first_song.mp3.
        assertEquals(asset("song/first_song.mp3"), shadowOf(MusicPlayService.mediaPlayer).getDataSource());
        assertTrue(MusicPlayService.mediaPlayer.isPlaying());
        assertEquals(45, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated against the application so the texts it
        // shows can be read.
        View content = notification.contentView.apply(application, null);
        assertEquals("Morning Lights", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("The Placeholders", ((TextView) content.findViewById(R.id.notifyMessage)).getText().toString());

        assertEquals("Morning Lights", MainFragment.titleText.getText().toString());
        assertEquals("The Placeholders", MainFragment.artistText.getText().toString());
        BitmapDrawable album = (BitmapDrawable) MainFragment.albumImage.getDrawable();
        assertEquals(Color.rgb(233, 30, 99), album.getBitmap().getPixel(48, 48));
        assertEquals(R.drawable.ic_stop, shadowOf(MainFragment.playPauseButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playWhileTheServiceRunsStopsThenResumesAtTheSamePosition() throws IOException {
        MediaPlayer player = playFirstSong();
        // Makes ActivityManager list the service as running, which is the state in which a play
        // tap stops the player instead of starting a service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, MusicPlayService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        seek(player, 20000);

        View play = activity.findViewById(R.id.playerPlay);
        play.performClick();
        assertEquals(State.STOPPED, shadowOf(player).getState());
        // The position at the stop is kept in MainFragment.pausedPosition and is used when playing
        // resumes.
        assertEquals(20000, MainFragment.pausedPosition);
        assertEquals(R.drawable.ic_play, shadowOf(play.getBackground()).getCreatedFromResId());

        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(20000, player.getCurrentPosition());
        assertEquals(R.drawable.ic_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        // No new start was queued, so the resume reused the running player.
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void backAndForwardMoveTenSeconds() throws IOException {
        MediaPlayer player = playFirstSong();
        // Starting at 30 s, one forward tap reaches 40 s and two back taps return to 20 s, so each
        // tap moves ten seconds.
        seek(player, 30000);
        activity.findViewById(R.id.playerForward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40000, player.getCurrentPosition());
        activity.findViewById(R.id.playerBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.playerBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, player.getCurrentPosition());
    }

    @Test
    public void aCompletedSongStartsTheNextUntilTheLast() throws IOException {
        MediaPlayer first = playFirstSong();
        // Completion queues a start for the next song; building that service calls onCreate, which
        // makes a player, and startCommand then makes another.
        shadowOf(first).invokeCompletionListener();
        ServiceController<MusicPlayService> next = Robolectric.buildService(MusicPlayService.class,
                shadowOf(application).getNextStartedService()).create();
        MediaPlayer made = MusicPlayService.mediaPlayer;
        next.startCommand(0, 1);
        // Each player that a new one replaces is released.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.END, shadowOf(made).getState());
        assertEquals(1, MusicPlayService.currentIndex);
        assertEquals(asset("song/second_song.mp3"), shadowOf(MusicPlayService.mediaPlayer).getDataSource());

        // Index 2 is the last of three songs, so completing it neither advances the index nor
        // queues a start.
        MusicPlayService.currentIndex = 2;
        runService(new Intent(activity, MusicPlayService.class));
        shadowOf(MusicPlayService.mediaPlayer).invokeCompletionListener();
        assertEquals(2, MusicPlayService.currentIndex);
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void theNotificationOpensTheAppAndItsCloseButtonStopsPlaying() throws Exception {
        MediaPlayer player = playFirstSong();
        Notification notification = shadowOf(application.getSystemService(android.app.NotificationManager.class))
                .getNotification(45);
        // Firing the content intent must start MainActivity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        // Clicking the close button sends its pending broadcast to StopServiceReceiver, after
        // which the player is back in IDLE and the service is stopped.
        notification.contentView.apply(application, null).findViewById(R.id.btnCloseNotif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent broadcast = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(StopServiceReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(State.IDLE, shadowOf(player).getState());
        assertEquals(MusicPlayService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theListShowsEverySongAndATapPlaysIt() throws IOException {
        RecyclerView list = activity.findViewById(R.id.recylerview);
        // All three songs fit on screen, so each one has a laid-out row.
        assertEquals(3, list.getChildCount());
        for (int row = 0; row < 3; row++) {
            View view = list.getChildAt(row);
            assertEquals(SongRepository.songNames.get(row), ((TextView) view.findViewById(R.id.tvSongName)).getText().toString());
            assertEquals(SongRepository.songArtists.get(row), ((TextView) view.findViewById(R.id.tvSongArtist)).getText().toString());
        }

        // Tapping the second row sets index 1 before the service runs.
        list.getChildAt(1).performClick();
        assertEquals(1, MusicPlayService.currentIndex);
        runStartedService();
        assertEquals(asset("song/second_song.mp3"), shadowOf(MusicPlayService.mediaPlayer).getDataSource());
        assertEquals("Paper Boats", MainFragment.titleText.getText().toString());
    }

    @Test
    public void aSongWhoseFileIsMissingFallsBackToTheDefaultSong() throws IOException {
        // Pointing index 1 at a file that isn't in the assets makes the service play the adapter's
        // defaultSongFile instead.
        SongRepository.songPaths.set(1, "missing_song");
        MusicPlayService.currentIndex = 1;
        activity.findViewById(R.id.playerPlay).performClick();
        runStartedService();
        assertEquals(asset("song/" + SongListAdapter.defaultSongFile), shadowOf(MusicPlayService.mediaPlayer).getDataSource());
        assertTrue(MusicPlayService.mediaPlayer.isPlaying());
    }

    private static void seek(MediaPlayer player, int position) {
        player.seekTo(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer playFirstSong() {
        activity.findViewById(R.id.playerPlay).performClick();
        runStartedService();
        return MusicPlayService.mediaPlayer;
    }

    /**
     * Checks that the queued start is for MusicPlayService before running it, so a wrong or
     * missing start fails here.
     */
    private MusicPlayService runStartedService() {
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), started.getComponent().getClassName());
        return runService(started);
    }

    private static MusicPlayService runService(Intent intent) {
        return Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
    }

    private DataSource asset(String path) throws IOException {
        // Builds the same "offset N" text that the transform in launch produces, so equal sources
        // mean the same asset.
        return DataSource.toDataSource("offset " + activity.getAssets().openFd(path).getStartOffset());
    }
}
