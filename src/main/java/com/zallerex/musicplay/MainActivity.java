/*
 * Plays a fixed list of bundled audio clips: the adapter fills the shared static list, and tapping
 * a row or the play button calls playsong, which swaps in a new MediaPlayer. The completion
 * listener chains to the next index until the last one. A Runnable posted on the main-thread
 * Handler polls the player once a second to move the seek bar and time labels, and dragging the
 * bar seeks the player. Banner and interstitial ads, a rating prompt, per-row sharing and store
 * links in the options menu sit around the player. onDestroy stops the polling loop and releases
 * the player.
 */
package com.zallerex.musicplay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Filled by the ListData constructor. The list index is the song number used by playsong, the
     * adapter and the auto-advance, and being static the list is shared by every instance and by
     * getList.
     */
    public static ArrayList<Music> data;
    /**
     * The one live player: null until the first playsong, then replaced and released on each later
     * call.
     */
    public MediaPlayer mp;
    public ListView ListSongs;
    /**
     * Polling task created in initViews; the same reference is needed so onDestroy can remove its
     * pending posts.
     */
    Runnable update;
    boolean isPlaying = false;
    ImageButton btnplay;
    SeekBar seekBar;
    TextView txtCurrentTime,txtTotalTime;
    /**
     * Created during field initialisation on the main thread, so posted runs execute on the UI
     * thread where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * Index into data of the loaded song; the completion listener adds one to pick the next track.
     */
    int currentPosition;
    private InterstitialAd interstitial;
    private static final String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView because initViews looks up views from activity_main.
        initViews();
        // The banner ad in the layout gets one request each time the activity is created.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Rating prompt set up here; the button listener only logs the chosen button code.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }
    public void initViews(){
        // Called from onCreate on the UI thread, so runOnUiThread runs the Runnable at once,
        // before seekBar is looked up. mp is still null then, so updateBar only schedules the next
        // tick, which starts the one-second loop.
        runOnUiThread(update = new Runnable() {
            @Override
            public void run() {

                updateBar();
            }
        });
        seekBar = findViewById(R.id.seekBar);
        txtCurrentTime = findViewById(R.id.textViewtime);
        txtTotalTime = findViewById(R.id.textViewtotaltime);
        // The bar's unit is milliseconds because playsong sets its max to the track duration.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The setProgress calls from updateBar also fire this
                // listener, but with fromUser false, so they do not loop back into seekTo.
                if (fromUser){
                    // With nothing loaded, the thumb is snapped back to 0 so the bar cannot show a
                    // position.
                    if (mp!=null){
                       mp.seekTo(progress);
                        txtCurrentTime.setText(changeTime(progress));
                   }else
                        seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ListSongs = findViewById(R.id.listView);
        ListSongs.setAdapter(new ListData(this));
        btnplay = findViewById(R.id.imageButton);
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ttt", "onClick ");
                // When mp is null, mp.isPlaying() throws a NullPointerException and the catch
                // below starts song 0; any other exception thrown inside also lands there.
                try {
                    // Toggles: a playing player is paused and the icon becomes play; in any other
                    // state it is started and the icon becomes pause.
                    if (mp.isPlaying()) {

                        if (mp != null) {
                            mp.pause();
                            btnplay.setBackgroundResource(android.R.drawable.ic_media_play);
                            Log.e("ttt", "playing ");
                        }
                    } else {
                        if (mp != null) {
                            mp.start();
                            isPlaying = true;
                            btnplay.setBackgroundResource(android.R.drawable.ic_media_pause);
                            Log.e("ttt", "Resums ");
                        }
                    }

                } catch (Exception e) {
                    // no player yet: start with the first song
                    playsong(0);
                }
            }
        });
        // A row tap plays that row's index, whatever is playing now.
        ListSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playsong(position);
            }
        });
    }
    /**
     * Formats milliseconds as minutes:seconds, with seconds padded to two digits and minutes not
     * split into hours: 125000 gives 125 s, so 2 min 5 s, "2:05"; 3700000 gives "61:40".
     */
    public String changeTime(int d){
        return d/1000%60>=10? d/1000/60+":"+d/1000%60:(d/1000/60+":0"+d/1000%60);
    }
    /**
     * position must be a valid index into data. The previous player is stopped and released before
     * the new one takes its place.
     */
    public void playsong(int position) {
        // Fetched first so a bad index throws before the current player is touched.
        Music song = data.get(position);
        // Stopped and released before the new player is created so two tracks never overlap and
        // the old native player is freed.
        if (mp != null) { mp.stop(); mp.release(); }
        currentPosition =position;
        // MediaPlayer.create returns an already prepared player, so duration and start can be used
        // right away.
        mp = MediaPlayer.create(getApplicationContext(), song.idsong);
        // A max in milliseconds matches the getCurrentPosition values updateBar writes.
        seekBar.setMax(mp.getDuration());
        if (mp != null) {
            isPlaying = true;
            mp.start();
            txtTotalTime.setText(changeTime(mp.getDuration()));
        }
        // On completion, any index but the last plays index + 1 and requests an interstitial; the
        // last one resets the icon and the bar instead.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (currentPosition != data.size() - 1) {
                    // playsong replaces the field mp and releases the player that just finished;
                    // the listener's own mp parameter shadows the field and refers to that old
                    // player.
                    playsong(currentPosition + 1);
                    // A new interstitial is built for each auto-advance; it is shown straight away
                    // if already loaded, otherwise by onAdLoaded when the load finishes.
                    interstitial = new InterstitialAd(getApplicationContext());
                    interstitial.setAdUnitId(AD_UNIT_ID);
                    AdRequest adRequestpop = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequestpop);
                    displayInterstitial();

                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                } else {
                    btnplay.setBackgroundResource(android.R.drawable.ic_media_play);
                    isPlaying = false;
                    seekBar.setProgress(0);
                }


            }
        });
        // Set after the listener so the button shows pause for the newly started track.
        btnplay.setBackgroundResource(android.R.drawable.ic_media_pause);

    }
    /**
     * Reschedules itself every 1000 ms until onDestroy removes it. The bar and current-time
     * label follow the player's position in milliseconds.
     */
    public void updateBar() {
        // Skipped until a player exists; after that it reads the position on each tick, even while
        // paused.
        if (mp != null) {
            seekBar.setProgress(mp.getCurrentPosition());
            txtCurrentTime.setText(changeTime(mp.getCurrentPosition()));
        }
        // refresh again in one second
        handler.postDelayed(update, 1000);
    }
    /**
     * Shows the current interstitial only if its ad has finished loading; calling it earlier does
     * nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Adapter over the static data list. Constructing it replaces that list, so the song numbering
     * comes from the order of the entries below.
     */
    public class ListData extends BaseAdapter {
        Context context;
        public ListData(Context context) {
            this.context = context;
            // A fresh list on each construction: 50 entries, each a title and a raw audio resource
            // id, in the order that rows and playback follow.
            data = new ArrayList<>();
            data.add(new Music("شيلة بعض العرب",R.raw.a13));
            data.add(new Music("ماطرف النوم عيني",R.raw.a14));
            data.add(new Music("لا تجرح المشتاق ", R.raw.a15));
            data.add(new Music("شيلة - البارحة", R.raw.a16));
            data.add(new Music("يا راعي الاولية - فلاح المسردي", R.raw.a17));
            data.add(new Music("شيلة طرب - حنا معك في شر ولا في قدىك", R.raw.a18));
            data.add(new Music("شيلة حبك لجى بي", R.raw.a1));
            data.add(new Music("شيلة ياقاسي القلب", R.raw.a2));
            data.add(new Music("شيلة اغلى من عيوني", R.raw.a3));
            data.add(new Music("شيلة لبية يالغالي", R.raw.a4));
            data.add(new Music("دمعة عيوني", R.raw.a5));
            data.add(new Music("شيلة انت اول حبيب وانت اخر حبيب", R.raw.a6));
            data.add(new Music("ليه الجفا - عبدالعزيز المرشدي", R.raw.a7));
            data.add(new Music("شيلة اليا متى", R.raw.a8));
            data.add(new Music("جديد - شيلة فيضة الشيح", R.raw.a10));
            data.add(new Music("شيلة غلاك أكبر ",R.raw.a11));
            data.add(new Music("شيلة سقم حالي ياعلي من منقشة اليدين ",R.raw.a12));
            data.add(new Music("شيلة بسافر روعة", R.raw.s1));
            data.add(new Music("شيلة يا مندوبي", R.raw.s2));
            data.add(new Music("شيلة قلبي روووعة", R.raw.s5));
            data.add(new Music("شيلة عن سماي حبيبي", R.raw.s6));
            data.add(new Music("شيلة تكفى تعال - روعة", R.raw.s7));
            data.add(new Music("شيلة سحر الهوى", R.raw.s8));
            data.add(new Music("شيلة صيدلي الغرام", R.raw.s9));
            data.add(new Music("شيلة طير الحمامي", R.raw.s10));
            data.add(new Music("شيلة لا تحبون - محمد غرمان العمري", R.raw.s11));
            data.add(new Music("شيلة على الله - عبدالعزيز العليوي", R.raw.s12));
            data.add(new Music("شيلة مجاراة واغبني", R.raw.s13));
            data.add(new Music("شيلة حبيبي شرب شاي بنعناع", R.raw.s14));
            data.add(new Music("شيلة خلك بجنبي لا تخليني", R.raw.s16));
            data.add(new Music("شيلة طرب - ياطير خذني معك", R.raw.s17));
            data.add(new Music("شيلة دورت بين الناس", R.raw.s19));
            data.add(new Music("شيلة لية الجفا", R.raw.s20));
            data.add(new Music("شيلة المفارق - محمد غرمان العمري",R.raw.s22));
            data.add(new Music("شيلة عجزت انساك", R.raw.s23));
            data.add(new Music("شيلة واغبني ",R.raw.s24));
            data.add(new Music("شيلة واكبدي", R.raw.s25));
            data.add(new Music("شيلة غدر الزمان", R.raw.s26));
            data.add(new Music("شيلة ياحسرتي ياوجودي", R.raw.s27));
            data.add(new Music("شيلة على شحم - صالح اليامي", R.raw.s29));
            data.add(new Music("شيلة في سحابة", R.raw.s30));
            data.add(new Music("شيلة قال المولع", R.raw.s31));
            data.add(new Music("شيلة يالحبيب - عبدالعزيز العليوي", R.raw.s32));
            data.add(new Music("يا هوى البال ", R.raw.s33));
            data.add(new Music("شيلة ساعة الواجب ابشر بي", R.raw.s34));
            data.add(new Music("شيلة ياحبي له - روعة", R.raw.s35));
            data.add(new Music("شيلة ياطير ابداع", R.raw.s36));
            data.add(new Music("شيلة يذبحني الشوق", R.raw.s37));
            data.add(new Music("شيلة الخوي الصدق", R.raw.s38));
            data.add(new Music("شيلة تدلل ", R.raw.s39));

          }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the id; playsong is called with the same number.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view argument, so nothing
            // from an earlier row carries over.
            View item = getLayoutInflater().inflate(R.layout.item_song, viewGroup, false);
            TextView namesong = item.findViewById(R.id.song_name);
            ImageButton btnshare = item.findViewById(R.id.btnshare);
            final Music song = data.get(position);
            namesong.setText(song.namesong);
            // Share sends an android.resource URI built from the package name and the song's
            // integer raw resource id, through a chooser of apps that accept audio.
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://com.zallerex.musicplay/" + song.idsong));
                    startActivity(Intent.createChooser(share, "Share Sound Via"));
                }
            });

            return item;
        }

    }
    /**
     * Sends the task to the back instead of finishing, so the activity and its player stay alive
     * and playback goes on.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the update loop, which would otherwise keep reposting
        // itself and touching views after destroy.
        handler.removeCallbacks(update);
        if(mp != null) {
             mp.stop();
            mp.release();
        }
    }
    public ArrayList<Music> getList() {
        return data;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each store entry tries a market: URI first; when no app can handle it and
     * ActivityNotFoundException is thrown, it opens the same search or listing on the Play
     * website.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        String appPackageName = getPackageName();
String developerName="Example Publisher";

        if (id == R.id.moreapps) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + developerName));
                startActivity(intent);
            }

        }else if (id == R.id.rateapp) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
        }else if (id == R.id.shilat2016) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shilat"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.shilat"));
                startActivity(intent);
            }
        } else if (id == R.id.shilat) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shilat"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.shilat"));
                startActivity(intent);
            }
        } else if (id == R.id.shilatfahd) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shilatfahd"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.shilatfahd"));
                startActivity(intent);
            }
        } else if (id == R.id.shilatalathb) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shilatkhalid"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.shilatkhalid"));
                startActivity(intent);
            }
        } else if (id == R.id.shilatshi) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shilathakem"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.shilathakem"));
                startActivity(intent);
            }
        }else {
                // Ids not handled here go to the superclass; handled ones fall through to return
                // true.
                return super.onOptionsItemSelected(item);

            }
        return true;
    }
}
