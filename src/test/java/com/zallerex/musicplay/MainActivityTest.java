/*
 * Exercises MainActivity end to end under Robolectric: every test starts from Host.launch, which
 * registers each raw song's length with ShadowMediaPlayer, clears AppRate's singleton and sets up
 * the activity from the launcher intent. Tests then act through list item clicks, button clicks,
 * seek bar touches, key events and main-looper idling, and check the activity's MediaPlayer,
 * views, started intents, toasts and dialogs. The static MainActivity.data list gives each row's
 * name and raw id, and the rate library's SharedPreferences file keeps its counts across repeated
 * launches within one test.
 */
package com.zallerex.musicplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity activity) {
        // The play button's background is compared by the drawable resource it was created from,
        // so play versus pause state is checked against the framework's ic_media_play and
        // ic_media_pause ids.
        return shadowOf(activity.btnplay.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsSongsAndControls() throws Exception {
        MainActivity activity = Host.launch().get();
        ListAdapter songs = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        assertEquals(50, songs.getCount());
        for (int i = 0; i < songs.getCount(); i++) {
            View row = songs.getView(i, null, activity.ListSongs);
            assertEquals(MainActivity.data.get(i).namesong, ((TextView) row.findViewById(R.id.song_name)).getText());
            assertTrue(row.findViewById(R.id.btnshare) instanceof ImageButton);
        }
        // The first and last entries pin the list order, so a reordered data list fails here even
        // when the count of 50 still matches.
        assertEquals(R.raw.a13, MainActivity.data.get(0).idsong);
        assertEquals(R.raw.s39, MainActivity.data.get(49).idsong);
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals("0:00", text(activity, R.id.textViewtime));
        assertEquals("0:00", text(activity, R.id.textViewtotaltime));
        assertEquals("Ad", text(activity, R.id.adView));
        // Each test gets a fresh application, so a single launch leaves the rate library's launch
        // counter at exactly 1.
        assertEquals(1, activity.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
    }

    private static void assertPlaying(MainActivity activity, int row) {
        // The expected DataSource is built with the same Host.songUri form that Host.launch
        // registered, so equality shows the player was given that row's raw resource URI.
        assertEquals(DataSource.toDataSource(activity, Host.songUri(MainActivity.data.get(row).idsong)),
                shadowOf(activity.mp).getDataSource());
        assertTrue(activity.mp.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));
    }

    @Test
    public void tappingARowPlaysItsSong() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.ListSongs.performItemClick(null, 7, 7);
        assertPlaying(activity, 7);
        int duration = activity.mp.getDuration();
        // The 1500 ms comes from Host.launch dividing the file's frame length by its frame rate;
        // changeTime then shows it as "0:01" because the spare 500 ms are dropped.
        assertEquals(1500, duration);
        assertEquals(duration, activity.seekBar.getMax());
        assertEquals("0:01", text(activity, R.id.textViewtotaltime));
    }

    @Test
    public void changeTimeGivesMinutesAndPaddedSeconds() throws Exception {
        MainActivity activity = Host.launch().get();
        // 125000 ms is 125 s, that is 2 minutes and 5 seconds, so seconds below ten are padded to
        // two digits.
        assertEquals("2:05", activity.changeTime(125000));
        assertEquals("10:05", activity.changeTime(605000));
        // 70999 ms gives 70 s, not 71, showing that leftover milliseconds are truncated rather
        // than rounded.
        assertEquals("1:10", activity.changeTime(70999));
    }

    @Test
    public void playButtonStartsPausesAndResumes() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.btnplay.performClick();
        assertPlaying(activity, 0);
        activity.btnplay.performClick();
        assertFalse(activity.mp.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        activity.btnplay.performClick();
        assertPlaying(activity, 0);
    }

    private static void drag(SeekBar bar, float fraction) {
        // The fraction is mapped onto the track between the paddings; with width 200 and padding
        // 10 on each side, 0.5 gives x = 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x act as a tap on that spot; idling the main looper
        // afterwards runs any work the listener posted.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void draggingTheBarSeeksOrSnapsBackWithNoSong() throws Exception {
        MainActivity activity = Host.launch().get();
        drag(activity.seekBar, 0.5f);
        // With no song chosen, the bar must return to 0 instead of keeping the dragged position.
        assertEquals(0, activity.seekBar.getProgress());

        activity.ListSongs.performItemClick(null, 0, 0);
        drag(activity.seekBar, 0.75f);
        int progress = activity.seekBar.getProgress();
        // A three-quarter drag on the 1500 ms song lands above 1000, and matching
        // getCurrentPosition shows the drag was passed to seekTo.
        assertTrue(progress > 1000);
        assertEquals(progress, activity.mp.getCurrentPosition());
        assertEquals("0:01", text(activity, R.id.textViewtime));
    }

    @Test
    public void barAndTimeFollowPlaybackEverySecond() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.ListSongs.performItemClick(null, 0, 0);
        // One second of looper time runs the activity's posted update at least once, so the bar
        // moves off 0.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(activity.seekBar.getProgress() > 0);
        activity.btnplay.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After pausing, another second of updates leaves the bar equal to the player's frozen
        // position, and the time label reads "0:01".
        assertEquals(activity.mp.getCurrentPosition(), activity.seekBar.getProgress());
        assertEquals("0:01", text(activity, R.id.textViewtime));
    }

    @Test
    public void finishedSongAdvancesWithAnAdAndTheLastResetsControls() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.ListSongs.performItemClick(null, 0, 0);
        MediaPlayer first = activity.mp;
        // Idling for the whole duration lets the player complete, which is expected to release the
        // first player, start row 1 on a new one and show the interstitial, whose show() makes the
        // "Ad" toast.
        ShadowLooper.idleMainLooper(activity.mp.getDuration(), TimeUnit.MILLISECONDS);
        assertPlaying(activity, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());

        // Row 49 is the last entry, so its completion has no next song and must stop playback and
        // reset the icon and bar.
        activity.ListSongs.performItemClick(null, 49, 49);
        ShadowLooper.idleMainLooper(activity.mp.getDuration(), TimeUnit.MILLISECONDS);
        assertFalse(activity.mp.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        assertEquals(0, activity.seekBar.getProgress());
    }

    @Test
    public void shareButtonSendsTheRowsSongThroughAChooser() throws Exception {
        MainActivity activity = Host.launch().get();
        // getView builds a fresh row for position 3, and its share button must carry that row's
        // song, whose raw id is a16.
        View row = activity.ListSongs.getAdapter().getView(3, null, activity.ListSongs);
        row.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Sound Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.parse("android.resource://com.zallerex.musicplay/" + R.raw.a16),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * MENU, STORE and WEB are matched by index, so an entry added to one must be added at the same
     * place in the others.
     */
    private static final int[] MENU = {R.id.moreapps, R.id.rateapp, R.id.shilat2016, R.id.shilat,
            R.id.shilatfahd, R.id.shilatalathb, R.id.shilatshi};
    private static final String[] STORE = {"market://search?q=pub:Example Publisher",
            "market://details?id=com.zallerex.musicplay", "market://details?id=com.example.shilat",
            "market://details?id=com.example.shilat", "market://details?id=com.example.shilatfahd",
            "market://details?id=com.example.shilatkhalid", "market://details?id=com.example.shilathakem"};
    private static final String[] WEB = {"https://play.google.com/store/search?q=pub:Example Publisher",
            "http://play.google.com/store/apps/details?id=com.zallerex.musicplay",
            "http://play.google.com/store/apps/details?id=com.example.shilat",
            "http://play.google.com/store/apps/details?id=com.example.shilat",
            "http://play.google.com/store/apps/details?id=com.example.shilatfahd",
            "http://play.google.com/store/apps/details?id=com.example.shilatkhalid",
            "http://play.google.com/store/apps/details?id=com.example.shilathakem"};

    private static void assertMenuOpens(String[] expected) throws Exception {
        MainActivity activity = Host.launch().get();
        // The menu is read from the toolbar that appcompat registers as the action bar, so the
        // entries tested are the ones the activity inflated.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < MENU.length; i++) {
            // performIdentifierAction returns true only when the activity handles the entry, so an
            // unhandled id fails before any intent is checked.
            assertTrue(menu.performIdentifierAction(MENU[i], 0));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected[i], intent.getDataString());
        }
    }

    @Test
    public void menuEntriesOpenTheirStorePages() throws Exception {
        assertMenuOpens(STORE);
    }

    @Test
    public void menuEntriesFallBackToTheWebWithNoStoreApp() throws Exception {
        // With checkActivities on, startActivity throws for intents nothing resolves; only http
        // and https resolve to the registered browser, so the market: intents fail and the
        // activity must fall back to the web URLs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        assertMenuOpens(WEB);
    }

    @Test
    public void ratePromptShowsFromTheThirdLaunchAfterADayAndLaterWaitsTwoDays() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("android_rate_pref_file", 0);
        // Backdating the install date by a day and a minute meets the day condition, leaving the
        // launch count to decide: launches one and two show nothing, the third shows the prompt.
        prefs.edit().putLong("android_rate_install_date", System.currentTimeMillis() - day - 60000).commit();
        Host.launch();
        Host.launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        Host.launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The neutral click is expected to make MainActivity log the button's integer id under its
        // class name, and that entry must be the first one logged.
        assertEquals(Integer.toString(AlertDialog.BUTTON_NEUTRAL),
                ShadowLog.getLogsForTag(MainActivity.class.getName()).get(0).msg);
        Host.launch();
        // A fourth launch straight after "remind later" must not add a dialog, so only the first
        // prompt has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Backdating the remind time by two days and a minute ends the wait, so the fifth launch
        // must show a new prompt.
        prefs.edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - 2 * day - 60000).commit();
        Host.launch();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backKeepsTheAppAndItsSongGoing() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.ListSongs.performItemClick(null, 0, 0);
        // A full down and up back-key pair is dispatched; the activity must stay unfinished and
        // the song must keep playing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void destroyStopsAndReleasesThePlayingSong() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        activity.ListSongs.performItemClick(null, 0, 0);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
        // After destroy the player must be in END state and the handler must hold no pending
        // update, so no tick runs against a released player.
        assertFalse(activity.handler.hasCallbacks(activity.update));
    }
}
