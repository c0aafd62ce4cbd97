/*
 * Builds the app's main screen: it sets the toolbar as the action bar, refills the static song
 * lists in SongRepository from the bundled asset SongList.json, and connects a navigation drawer
 * to the toolbar. The four lists are parallel, so index i in each describes the same song, and
 * MainFragment reads them at MusicPlayService.currentIndex. Back presses first close an open
 * drawer and otherwise ask for confirmation in a dialog that can also open a link to more apps.
 */
package com.renvilor.blackpinksongsoffline.UserInterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import music.app.core.data.SongRepository;

import com.renvilor.blackpinksongsoffline.R;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_ID =0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        // Reset the song lists and reload them from the bundled JSON asset
        SongRepository.songPaths.clear();
        // The lists are static and outlive the activity, so without this clearing a second
        // onCreate, such as after a rotation, would append every song again and double each list.
        SongRepository.songNames.clear();
        SongRepository.songImages.clear();
        SongRepository.songArtists.clear();
        SongRepository.songCache.clear();
        // The repository is built only to get a Context whose assets hold the song list.
        SongRepository repository=new SongRepository(this);
        try {
            Context context = repository.context;
            String json;
            try {
                InputStream stream = context.getAssets().open("SongList.json");
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8 below.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            }
            // The asset must be a JSON object with a "SongList" array whose entries carry the four
            // keys read below.
            JSONArray songList = new JSONObject(json).getJSONArray("SongList");
            for (int i = 0; i < songList.length(); i++) {
                JSONObject song = songList.getJSONObject(i);
                // get throws JSONException for a missing key, and the catch below stops the loop
                // there. If the third entry lacks "SongArtist", names, paths and images end with 3
                // items but artists with only 2.
                SongRepository.songNames.add(song.get("SongName").toString());
                SongRepository.songPaths.add(song.get("SongPathName").toString());
                SongRepository.songImages.add(song.get("SongImagePathName").toString());
                SongRepository.songArtists.add(song.get("SongArtist").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The toggle shows the drawer icon on the toolbar and opens or closes the drawer, using
        // the two strings as accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        drawer.addDrawerListener(toggle);
        // Sync the toggle indicator with the current drawer state
        toggle.syncState();


        // Raising the navigation view to the top of the drawer's children makes it draw above the
        // content and receive touches first.
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning false means no item is shown as selected and a tap does nothing.
                return false;
            }

        });



    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is anchored at Gravity.START, so this check and the close use the same edge.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
           showExitDialog();
        }
    }
    /**
     * setCancelable(false) stops the back key and outside touches from dismissing the dialog, so
     * one of its three buttons must be chosen.
     */
    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you wants to exit")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // "Yes" passes the press on to the activity's back dispatcher.
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                })
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The link comes from the more_app_link string resource and is opened by
                        // whatever app handles ACTION_VIEW for that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.this.getString(R.string.more_app_link))));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // "No" only dismisses the dialog and keeps the activity open.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
