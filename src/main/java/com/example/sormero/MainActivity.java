/*
 * Runs a shake-controlled stopwatch and keeps a single best-time profile. A shake starts the
 * timer, and a later shake stops it. The handler runnable redraws the elapsed time on every pass.
 * Stopping with a time that beats the stored record opens a confirmation dialog, and confirming
 * stores the new time in the profile. A second shake cannot restart the timer until the reset
 * button is double-clicked or long-pressed. The slider value, its lock state and the profile (as
 * Gson JSON) all share one SharedPreferences file, written on pause, save-state and destroy.
 */
package com.example.sormero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MainActivity extends AppCompatActivity{

    private Menu menu;
    /**
     * Drawable shown on the lock menu item; onPrepareOptionsMenu reads it, so lock_unlock sets it
     * before invalidating the menu.
     */
    int icon = R.drawable.ic_lock_open_yellow_24dp;
    /**
     * True means unlocked: the slider is enabled and the open-lock icon is shown.
     */
    boolean unlocked = true;

    Button btnReset;
    TextView textView_stopwatch;

    Handler handler;

    /**
     * MillisecondTime is the length of the current run from StartTime, TimeBuff holds time added
     * by earlier stops, and UpdateTime is their sum shown on screen.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L ;


    /**
     * Display parts of UpdateTime: seconds wrapped to 0–59 and the leftover milliseconds.
     */
    int Seconds, MilliSeconds ;

    ShakeListener mShaker;

    SeekBar slider;
    /**
     * Initial slider position; loadData may replace it before the slider is set up.
     */
    int tmpprogress;

    /**
     * All of these keys live in the same "com.example.sormero:settings" preferences file.
     */
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_TEXTVIEW = "textview";
    private static final String KEY_SLIDER = "slider value";
    private static final String KEY_SLIDER_STATE = "slider value state";
    private static final String KEY_ISRUNING = "is runing";
    private static final String KEY_CANBESTARTED = "canbestarted";
    private static final String KEY_PROFILE = "KEY_PROFILE";

    TextView textView_profile_name;
    TextView textView_record_time;




    boolean isRunning;
    /**
     * Cleared when a run starts and set again only by a reset, so a stopped timer ignores shakes
     * until reset.
     */
    boolean canbeStarted;


    Profile profile;


    /**
     * Static holder for the application context, assigned in onCreate.
     */
    public static Context contextOfApplication;


    /**
     * elapsedRealtime of the last reset click, used to detect a double click.
     */
    private long mLastClickTime = 0;


    private void setDefaultValues() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        contextOfApplication = getApplicationContext();
        // A default profile exists first, so loadProfile can save it when nothing is stored yet.
        profile = new Profile("Nev", 0);
        loadProfile();

        isRunning = false;
        canbeStarted = true;

        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;

        tmpprogress = 12;

        textView_profile_name = findViewById(R.id.textView_name);
        textView_record_time = findViewById(R.id.textView_record);

        // The two profile TextViews must be found before this call, because it writes into them.
        MainActivity.this.upDateProfile();


        btnReset = findViewById(R.id.Reset_Btn);
        textView_stopwatch = findViewById(R.id.textview);
        // The slider must be found before loadData, which reads its progress and enables or
        // disables it.
        slider = findViewById(R.id.slider);

        //load saved data if there are any
        loadData();

        handler = new Handler() ;


        mShaker = new ShakeListener(this) ;



        // Each shake toggles between stopping a running timer and starting one when canbeStarted
        // allows it.
        mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {

                if(isRunning) {

                    // Folds the current run into TimeBuff so a later run would continue from this
                    // total.
                    TimeBuff += MillisecondTime;

                    // The record check runs before the toast and the stop, using the UpdateTime
                    // from the runnable's last pass.
                    if(isRecordTime()){
                        openAlertBox();
                    }

                    Toast.makeText(MainActivity.this, "stopped at " + UpdateTime , Toast.LENGTH_SHORT).show();

                    handler.removeCallbacks(runnable);


                    isRunning = false;
                }
                else {

                    if(canbeStarted) {

                        // Posting with no delay starts the runnable's redraw loop at once.
                        StartTime = SystemClock.uptimeMillis() ;
                        handler.postDelayed(runnable, 0);

                        isRunning = true;
                        canbeStarted = false;
                    }

                }

            }
        });


        // The range is set before setProgress so the stored or default value is not clamped to the
        // old range.
        slider.setMin(Settings.getMinThreshold());
        slider.setMax(Settings.getMaxThreshold());
        slider.setProgress(tmpprogress);

        // Passes the starting value to Settings.setfThreshold; after this the listener passes
        // every change.
        Settings.setfThreshold(slider.getProgress());



        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged (SeekBar seekBar , int progress, boolean fromUser){
                Settings.setfThreshold(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });

        btnReset.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // a second click within one second resets the stopwatch
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){

                    // Reached only when this click comes less than 1000 ms after the previous one:
                    // clicks at 5000 and 5600 ms differ by 600, so the timer is stopped and
                    // cleared.
                    MillisecondTime = 0L ;
                    StartTime = 0L ;
                    TimeBuff = 0L ;
                    UpdateTime = 0L ;
                    Seconds = 0 ;
                    MilliSeconds = 0 ;

                    TimeBuff += MillisecondTime;

                    handler.removeCallbacks(runnable);

                    isRunning = false;
                    textView_stopwatch.setText("0:000");

                    canbeStarted = true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
            }
        });


        btnReset.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                // A long press shows a three-second countdown and only then resets the timer.
                final Toast toast = Toast.makeText(MainActivity.this, "seconds remaining: 3", Toast.LENGTH_LONG);
                toast.show();

                new CountDownTimer(3000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // Shows the whole seconds left, rounded up: 3000 and 2999 ms both give 3.
                        toast.setText("seconds remaining: " + ((millisUntilFinished + 999) / 1000));
                    }
                    @Override
                    public void onFinish()
                    {
                        MillisecondTime = 0L ;
                        StartTime = 0L ;
                        TimeBuff = 0L ;
                        UpdateTime = 0L ;
                        Seconds = 0 ;
                        MilliSeconds = 0 ;

                        TimeBuff += MillisecondTime;

                        handler.removeCallbacks(runnable);

                        isRunning = false;
                        textView_stopwatch.setText("0:000");
                        canbeStarted = true;
                    }
                }.start();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Loads the Settings values after the slider has already written its threshold.
        Settings.loadData();

}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        // State goes to SharedPreferences, not to the Bundle.
        saveData();
        saveProfile();

    }

    @Override
    public void onDestroy(){

        saveData();
        saveProfile();
        // Stops the redraw loop, which would otherwise keep reposting and hold on to this screen.
        handler.removeCallbacks(runnable);

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // Restarts shake detection that onPause stopped.
        mShaker.resume();

        super.onResume();
    }

    @Override
    public void onPause()
    {
        saveData();
        saveProfile();
        mShaker.pause();
        mShaker.pause();

        super.onPause();

    }

    /**
     * Toggles lock state, icon and slider together; invalidateOptionsMenu makes
     * onPrepareOptionsMenu apply the new icon.
     */
    public void lock_unlock(){

        if (unlocked) {
            unlocked = false;
            icon = R.drawable.ic_lock_outline_yellow_24dp;
            slider.setEnabled(false);
        }
        else {
            unlocked = true;
            icon = R.drawable.ic_lock_open_yellow_24dp;
            slider.setEnabled(true);
        }

        invalidateOptionsMenu();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu refresh, so the item always reflects the current icon field.
        MenuItem lockItem = menu.findItem(R.id.menuLockBtn);
        lockItem.setIcon(ContextCompat.getDrawable(this, icon));

        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuLockBtn:
                lock_unlock();

                break;

            case R.id.menuSettingsBtn:
                openSettings();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    public void openSettings() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    public Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Total time is recomputed from the clock on every pass instead of being counted up,
            // so pass timing does not change it.
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            // Example: UpdateTime 65432 gives 65 seconds, wrapped to 5, and 432 ms, so "5:432" is
            // shown; a time past a minute wraps.
            Seconds = (int) (UpdateTime / 1000);
            Seconds = Seconds % 60;
            MilliSeconds = (int) (UpdateTime % 1000);

            textView_stopwatch.setText(String.format("%01d", Seconds) + ":" + String.format("%03d", MilliSeconds));

            // Reposts itself with no delay, so it keeps running until removeCallbacks is called.
            handler.postDelayed(this, 0);



        }

    };


    public void saveData() {
        SharedPreferences sharedPreferences = getSharedPreferences(Settings.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only the slider value and lock state are saved; the timer values are not.
        editor.putInt(KEY_SLIDER, slider.getProgress());
        editor.putBoolean(KEY_SLIDER_STATE, unlocked);

        editor.apply();
    }

    public void loadData()  {
        SharedPreferences sharedPreferences = getSharedPreferences(Settings.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (sharedPreferences.contains(KEY_SLIDER)) {
            tmpprogress = sharedPreferences.getInt(KEY_SLIDER, 0);
        } else {
            // When nothing is stored yet, the slider's current progress is written instead.
            editor.putInt(KEY_SLIDER, slider.getProgress());
            editor.apply();
        }

        if (sharedPreferences.contains(KEY_SLIDER_STATE)) {
            // The saved lock state also decides whether the slider starts enabled and which lock
            // icon is shown.
            unlocked = sharedPreferences.getBoolean(KEY_SLIDER_STATE, true);
            slider.setEnabled(unlocked);
            icon = unlocked ? R.drawable.ic_lock_open_yellow_24dp : R.drawable.ic_lock_outline_yellow_24dp;
        } else  {
            editor.putBoolean(KEY_SLIDER_STATE, unlocked);
            editor.apply();
        }



    }

    /**
     * A stored time of 0 means no record yet; otherwise a shorter run is the new record.
     */
    public boolean isRecordTime(){
        //true if it's a new record
        return profile.getTime() == 0 || profile.getTime() > Integer.parseInt(String.valueOf(UpdateTime));
    }

    public void recordTime(){
        if(isRecordTime()) {
            // Checks the record again, then converts the long total through its string form to an
            // int.
            profile.setTime(Integer.parseInt(String.valueOf(UpdateTime)));
            Toast.makeText(this, "uj record " + profile.getTime(), Toast.LENGTH_SHORT).show();
        }
        upDateProfile();
    }

    public void upDateProfile(){
        textView_profile_name.setText(profile.getName());

        if(profile.getTime() == 0){
            textView_record_time.setText(String.valueOf(profile.getTime()));
        }
        else {
            // Same format as the stopwatch: a record of 12345 ms is shown as "12:345", and a
            // record of 0 as plain "0".
            int s = profile.getTime() / 1000;
            s = s % 60;
            int m = profile.getTime() % 1000;

            textView_record_time.setText(String.format("%01d", s) + ":" + String.format("%03d", m));
        }
    }

    public void loadProfile(){
        SharedPreferences sharedPreferences = getSharedPreferences(Settings.SHARED_PREFS, Context.MODE_PRIVATE);


        if (sharedPreferences.contains(KEY_PROFILE)) {

            Gson gson = new Gson();
            String json = sharedPreferences.getString(KEY_PROFILE, null);
            Type type = new TypeToken<Profile>() {}.getType();
            // Replaces the default profile with the one decoded from the stored JSON.
            profile = gson.fromJson(json, type);
        }
        else{
            // Nothing is stored yet, so the default profile is saved right away.
            saveProfile();
        }
    }

    /**
     * Serialises the whole profile to JSON under KEY_PROFILE in the shared preferences file.
     */
    public void saveProfile(){
        SharedPreferences sharedPreferences = getSharedPreferences(Settings.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(profile);

        editor.putString(KEY_PROFILE, json);

        editor.apply();
    }

    public void openAlertBox() {

        // Old record and new time are split into seconds and milliseconds the same way as the
        // display.
        int s1 = profile.getTime() / 1000;
        s1 = s1 % 60;
        int m1 = profile.getTime() % 1000;

        int s2 = (int)(UpdateTime / 1000);
        s2 = s2 % 60;
        int m2 = (int)(UpdateTime % 1000);


        AlertDialog.Builder altdial = new AlertDialog.Builder(this);

        // The dialog cannot be dismissed, so the user must choose a button; only the positive one
        // stores the record.
        altdial.setMessage("Be akarod állítani az új rekord időt?\nRégi idő: " + String.format("%01d", s1) + ":" + String.format("%03d", m1) + "\nÚj idő: " + String.format("%01d", s2) + ":" + String.format("%03d", m2)   )
                .setCancelable(false)
                .setPositiveButton("Igen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                MainActivity.this.recordTime();

             }
            })
           .setNegativeButton("Nem", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = altdial.create();
        alert.setTitle("Új rekord!!!");
        alert.show();

    }
}
