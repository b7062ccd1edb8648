/*
 * Each user-facing job of the app is driven from a fresh launch of MainActivity. The tests use
 * AppDriver's readings, clicks, menu items and clock steps, then check the screen, toasts,
 * dialogs, stored preferences and Settings values. Reading timestamps and the system clock move
 * separately: shake() advances only the reading time, while tick and advanceBy move the clock the
 * stopwatch measures, so run(ms) gives a run of exactly ms. Tests that seed preferences do it
 * before launch, so the activity loads those values instead of AppDriver's cleared defaults.
 */
package com.example.sormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the app, driven from its start. */
public class JobsTest extends AppDriver {

    @Test
    public void startShowsTheMainScreen() {
        launch();
        // With no KEY_PROFILE stored, the profile is Nev with a record of 0, which means no record
        // yet.
        assertEquals("Nev", main.textView_profile_name.getText().toString());
        assertEquals("0", main.textView_record_time.getText().toString());
        assertEquals("0:000", main.textView_stopwatch.getText().toString());
        assertEquals("Reset", main.btnReset.getText().toString());
        assertEquals(3, main.slider.getMin());
        assertEquals(300, main.slider.getMax());
        // 12 is the first-run force threshold, and the slider shows it as its progress.
        assertEquals(12, main.slider.getProgress());
        // The open lock icon means the slider starts unlocked.
        assertEquals(R.drawable.ic_lock_open_yellow_24dp, lockIcon());
        assertNotNull(actionBarMenu().findItem(R.id.menuSettingsBtn));
    }

    @Test
    public void shakesStartAndStopTheStopwatch() {
        launch();
        shake();
        tick(65432);
        // 65432 ms is 65 s and 432 ms; the display shows only the seconds within the minute, 5,
        // then the milliseconds.
        assertEquals("5:432", main.textView_stopwatch.getText().toString());
        shake();
        // Shake readings move only their own timestamps, not the clock, so the stopped time is
        // exactly the ticked 65432.
        assertEquals("stopped at 65432", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isRunning);
        // A stopped stopwatch ignores a shake until it is reset, as the reset tests show.
        shake();
        assertFalse(main.isRunning);
        assertEquals("5:432", main.textView_stopwatch.getText().toString());

        // Destroyed while running, as on a rotation: the redraw loop must not outlive the screen.
        launch();
        shake();
        controller.pause().stop().destroy();
        assertFalse(main.handler.hasCallbacks(main.runnable));
    }

    @Test
    public void fasterRunIsStoredAsRecordOnIgen() {
        launch();
        // The stored record is 0, so a run of any length counts as faster.
        run(1234);
        TextView title = dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals("Új rekord!!!", title.getText().toString());
        assertTrue(message.getText().toString().endsWith("Régi idő: 0:000\nÚj idő: 1:234"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's listener runs through the main looper, so idle lets it and its toast
        // happen before the checks.
        idle();
        assertEquals("uj record 1234", ShadowToast.getTextOfLatestToast());
        assertEquals("1:234", main.textView_record_time.getText().toString());
    }

    @Test
    public void doubleClickOnResetResets() {
        launch();
        run(500);
        main.btnReset.performClick();
        // The clock moves without a redraw, and 999 ms is inside the double-click window;
        // RulesTest shows that 1000 ms is outside it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        main.btnReset.performClick();
        assertEquals("0:000", main.textView_stopwatch.getText().toString());
        // After the reset, a shake starts the stopwatch again.
        shake();
        assertTrue(main.isRunning);
    }

    @Test
    public void longPressOnResetCountsDownAndResets() {
        launch();
        run(500);
        idle();
        main.btnReset.performLongClick();
        // Each pass lets the countdown show its toast and checks that the display still holds the
        // run's 0:500. It then lets one second pass, counting 3, 2, 1.
        for (int left = 3; left > 0; left--) {
            idle();
            assertEquals("seconds remaining: " + left, ShadowToast.getTextOfLatestToast());
            assertEquals("0:500", main.textView_stopwatch.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The reset only happens after the third second.
        assertEquals("0:000", main.textView_stopwatch.getText().toString());
        shake();
        assertTrue(main.isRunning);
    }

    @Test
    public void sliderSetsTheForceThreshold() {
        launch();
        // The listener reads Settings at each reading, so the new threshold applies to the next
        // shake without a restart.
        main.slider.setProgress(100);
        assertEquals(100, Settings.getfThreshold());
        // At the first-run 12 these movements, at a speed of about 66, would make a shake.
        shake();
        assertFalse(main.isRunning);
    }

    @Test
    public void lockDisablesTheSliderAndSwapsTheIcon() {
        launch();
        // Each click toggles the lock: locked disables the slider and shows the closed icon.
        shadowOf(main).clickMenuItem(R.id.menuLockBtn);
        assertFalse(main.slider.isEnabled());
        assertEquals(R.drawable.ic_lock_outline_yellow_24dp, lockIcon());
        shadowOf(main).clickMenuItem(R.id.menuLockBtn);
        assertTrue(main.slider.isEnabled());
        assertEquals(R.drawable.ic_lock_open_yellow_24dp, lockIcon());
    }

    @Test
    public void stateIsKeptToTheNextStart() {
        launch();
        main.slider.setProgress(40);
        shadowOf(main).clickMenuItem(R.id.menuLockBtn);
        // Pausing writes the slider value, its enabled state and the profile JSON to the
        // preferences.
        controller.pause();
        assertEquals(40, prefs.getInt("slider value", 0));
        assertFalse(prefs.getBoolean("slider value state", true));
        // Gson uses the Profile fields name and time as the JSON keys.
        assertEquals("{\"name\":\"Nev\",\"time\":0}", prefs.getString("KEY_PROFILE", null));
        controller.stop().destroy();

        // The stored profile is changed between the two starts, so what the next launch shows must
        // come from the preferences.
        prefs.edit().putString("KEY_PROFILE", "{\"name\":\"Anna\",\"time\":4321}").commit();
        launch();
        assertEquals(40, main.slider.getProgress());
        assertFalse(main.slider.isEnabled());
        assertEquals(R.drawable.ic_lock_outline_yellow_24dp, lockIcon());
        assertEquals("Anna", main.textView_profile_name.getText().toString());
        // 4321 ms shows as 4:321.
        assertEquals("4:321", main.textView_record_time.getText().toString());
    }

    /** Opens the settings screen from the main screen's menu. */
    SettingsActivity openSettings() {
        launch();
        shadowOf(main).clickMenuItem(R.id.menuSettingsBtn);
        // Robolectric records the started intent but does not start the activity, so the test
        // builds SettingsActivity from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    @Test
    public void settingsOpenFromTheMenuWithUpLeadingBack() {
        SettingsActivity settings = openSettings();
        ActionBar bar = settings.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up is shown and its parent is MainActivity, so Up leads back to the main screen.
        assertEquals(MainActivity.class.getName(),
                settings.getSupportParentActivityIntent().getComponent().getClassName());

        // Recreated on its own after the process was killed in the background: MainActivity has
        // not run in the new process.
        MainActivity.contextOfApplication = null;
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("300", settings.sTimeOut.getText().toString());
    }

    @Test
    public void savedSettingsAreStoredAndUsed() {
        // Stored before launch, so the settings screen shows 500 instead of the default 300.
        prefs.edit().putInt("SDURATIONBOOL", 500).commit();
        SettingsActivity settings = openSettings();
        assertEquals("500", settings.sDuration.getText().toString());
        settings.sCount.setText("2");
        settings.timeThreshold.setText("");
        // An empty field and a number too large for an int both fall back to their defaults, 60
        // and 300, and the empty one's default is stored too.
        settings.sTimeOut.setText("99999999999");
        shadowOf(settings).clickMenuItem(R.id.menuSaveBtn);
        assertEquals(2, Settings.getsCount());
        assertEquals(2, prefs.getInt("SCOUNTBOOL", 0));
        assertEquals(60, Settings.gettThreshold());
        assertEquals(60, prefs.getInt("TIMETHRESHBOOL", 0));
        assertEquals(300, Settings.getsTimeOut());

        // Opening settings did not move main's controller, so main is still resumed and its
        // listener takes these readings. With sCount 2, two movements are a shake.
        reading(1000, 0);
        moves(2, 150, 1);
        assertTrue(main.isRunning);
    }

    @Test
    public void defaultButtonRestoresTheDefaults() {
        // Stored before launch, so the settings screen first shows 7.
        prefs.edit().putInt("MINTHRESHBOOL", 5).putInt("SCOUNTBOOL", 7).commit();
        SettingsActivity settings = openSettings();
        assertEquals("7", settings.sCount.getText().toString());
        // The default button shows the defaults, stores them and sets them in Settings.
        settings.defaultBtn.performClick();
        String[] shown = {settings.minThreshold.getText().toString(), settings.maxThreshold.getText().toString(),
                settings.timeThreshold.getText().toString(), settings.sTimeOut.getText().toString(),
                settings.sDuration.getText().toString(), settings.sCount.getText().toString()};
        assertEquals("[3, 300, 60, 300, 300, 3]", java.util.Arrays.toString(shown));
        assertEquals(3, prefs.getInt("MINTHRESHBOOL", 0));
        assertEquals(3, prefs.getInt("SCOUNTBOOL", 0));
        assertEquals(3, Settings.getsCount());
    }
}
