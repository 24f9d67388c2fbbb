package com.zallerex.musicplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity activity) {
        return shadowOf(activity.btnplay.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsSongsAndControls() throws Exception {
        MainActivity activity = Host.launch().get();
        ListAdapter songs = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        assertEquals(50, songs.getCount());
        for (int i = 0; i < songs.getCount(); i++) {
            android.view.View row = songs.getView(i, null, activity.ListSongs);
            assertEquals(MainActivity.data.get(i).namesong, ((TextView) row.findViewById(R.id.song_name)).getText());
            assertTrue(row.findViewById(R.id.btnshare) instanceof ImageButton);
        }
        assertEquals(R.raw.a13, MainActivity.data.get(0).idsong);
        assertEquals(R.raw.s39, MainActivity.data.get(49).idsong);
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals("0:00", text(activity, R.id.textViewtime));
        assertEquals("0:00", text(activity, R.id.textViewtotaltime));
        assertEquals("Ad", text(activity, R.id.adView));
        assertEquals(1, activity.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
    }
}
