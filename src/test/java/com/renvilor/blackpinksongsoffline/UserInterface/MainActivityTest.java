/*
 * Launches MainActivity under Robolectric and checks the toolbar and drawer toggle, the song list
 * in MainFragment, the catalogue loaded into SongRepository, and how back behaves with the drawer
 * open or closed. Each test gets a fresh activity from launch. Dialog answers go through
 * answerExitDialog, which opens the exit dialog with back, taps one button and idles the main
 * looper so the click's work runs.
 */
package com.renvilor.blackpinksongsoffline.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renvilor.blackpinksongsoffline.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import music.app.core.adapter.SongListAdapter;
import music.app.core.data.SongRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsToolbarAsActionBarWithDrawerToggleAndTheSongList() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar is set as the support action bar, so both show the app name.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // The icon and content description show that the drawer toggle is attached to the toolbar.
        assertEquals(activity.getString(R.string.navigation_drawer_open), toolbar.getNavigationContentDescription());

        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        RecyclerView list = activity.findViewById(R.id.recylerview);
        // The fragment's field must hold the same RecyclerView that is shown on screen.
        assertSame(list, fragment.recyclerView);
        assertTrue(list.getAdapter() instanceof SongListAdapter);
        assertTrue(list.isShown());
    }

    @Test
    public void eachCreateLoadsTheSongListInTheFilesOrder() {
        // SongRepository's lists are static, so the activity created in launch has already filled
        // them.
        assertEquals(Arrays.asList("Morning Lights", "Paper Boats", "Quiet Harbour"), SongRepository.songNames);
        assertEquals(Arrays.asList("first_song", "second_song", "third_song"), SongRepository.songPaths);
        assertEquals(Arrays.asList("first_song.png", "second_song.png", "third_song.png"), SongRepository.songImages);
        assertEquals(Arrays.asList("The Placeholders", "Demo Band", "Sample Singer"), SongRepository.songArtists);

        // A second create must leave three entries, not six, because loading replaces the lists
        // rather than adding to them.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, SongRepository.songNames.size());
        assertEquals(3, SongRepository.songPaths.size());
        assertEquals(3, SongRepository.songImages.size());
        assertEquals(3, SongRepository.songArtists.size());
    }

    @Test
    public void toggleOpensTheDrawerAndBackClosesIt() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        // The toggle has no id, so it is found by its content description.
        activity.findViewById(R.id.toolbar).findViewsWithText(toggle,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        drawFrames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, back closes it and shows no exit dialog.
        activity.onBackPressed();
        drawFrames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Robolectric draws no frames, and the drawer slides one step a frame (computeScroll).
    private static void drawFrames(DrawerLayout drawer) {
        // Sixty frames of 16 ms, about a second, give the slide enough time to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void backWithTheDrawerClosedAsksBeforeExiting() {
        // The negative button only dismisses the dialog.
        AlertDialog dialog = answerExitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The neutral button opens the more-apps link in a viewer and keeps the activity running.
        answerExitDialog(AlertDialog.BUTTON_NEUTRAL);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.more_app_link)), moreApps.getData());
        assertFalse(activity.isFinishing());

        // Only the positive button finishes the activity.
        answerExitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private AlertDialog answerExitDialog(int button) {
        activity.onBackPressed();
        // The latest dialog is the one that back has just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
