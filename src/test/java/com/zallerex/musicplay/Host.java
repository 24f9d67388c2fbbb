package com.zallerex.musicplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import hotchemi.android.rate.AppRate;

/**
 * The host's part that a phone gives the app and Robolectric does not: the length of each raw
 * song, read from the shipped file, for Robolectric's MediaPlayer, and a new process for each
 * launch (AppRate keeps a static singleton). Then it launches MainActivity as the launcher would.
 */
final class Host {
    static ActivityController<MainActivity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Field song : R.raw.class.getFields()) {
            int id = song.getInt(null);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(app.getResources().openRawResource(id)))) {
                int duration = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, songUri(id)),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static Uri songUri(int id) {
        return Uri.parse("android.resource://com.zallerex.musicplay/" + id);
    }
}
