/*
 * Handles a broadcast by stopping and resetting the static player shared with MusicPlayService,
 * then stopping that service.
 */
package com.renvilor.blackpinksongsoffline.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilor.blackpinksongsoffline.Services.MusicPlayService;

public class StopServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MusicPlayService.mediaPlayer.stop();
        // After reset the player is idle and needs a new data source; MusicPlayService's playAsset
        // discards it and creates a fresh player anyway.
        MusicPlayService.mediaPlayer.reset();
        Intent sendintent = new Intent(context.getApplicationContext(),
                MusicPlayService.class);
        context.stopService(sendintent);
    }
}
