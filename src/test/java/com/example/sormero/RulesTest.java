/*
 * Each test checks one rule just on or just past its edge. The rules covered are the force,
 * tThreshold, sTimeOut, sCount and sDuration limits of shake detection, the 1000 ms reset window,
 * the record comparison, and how stored settings load. Each test launches MainActivity from
 * AppDriver's cleared preferences and default Settings. The first reading a fresh listener gets is
 * only the reference for the next one.
 */
package com.example.sormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules and branches under the jobs: shake detection, stopwatch, record and settings. */
public class RulesTest extends AppDriver {

    @Test
    public void speedAtTheForceThresholdIsNoMovement() {
        launch();
        Settings.setfThreshold(625);
        // 8 in 128 ms is a speed of exactly 625.
        moves(6, 128, 8);
        // The speed check is strictly greater, so none of the six readings is a movement.
        assertFalse(main.isRunning);
    }

    @Test
    public void readingsNotMoreThanTThresholdApartAreNotCounted() {
        launch();
        // Every other reading is counted, and those two always have the same x.
        moves(8, 60, 1);
        // A skipped reading does not move the reference time or sum, so each counted reading is
        // 120 ms after the last counted one and has the same x, giving a speed of 0.
        assertFalse(main.isRunning);
    }

    @Test
    public void pauseLongerThanSTimeOutStartsTheCountAgain() {
        launch();
        // Each speed is about 33 (1 in 301 ms times 10000), but 301 ms is more than sTimeOut 300,
        // so the count restarts at 1 every time and never reaches 3.
        moves(6, 301, 1);
        assertFalse(main.isRunning);
    }

    @Test
    public void fewerThanSCountMovementsGiveNoShake() {
        launch();
        // A still reading a second later sets the reference without a movement.
        reading(1000, 0);
        moves(2, 150, 1);
        assertFalse(main.isRunning);
        moves(1, 150, 1);
        assertTrue(main.isRunning);
    }

    @Test
    public void noSecondShakeWithinSDurationOfTheLast() {
        launch();
        shake();
        // Each movement is a speed of 100 and within sTimeOut, so the count goes from 0 to 3. The
        // third comes 300 ms after the shake, which is not more than sDuration 300, so no shake.
        moves(3, 100, 1);
        assertTrue(main.isRunning);
        // The fourth comes 400 ms after the shake and passes both checks, which stops the
        // stopwatch.
        moves(1, 100, 1);
        assertFalse(main.isRunning);
    }

    @Test
    public void pausedActivityGetsNoReadings() {
        launch();
        // Pausing unregisters the listener, so these readings reach nothing.
        controller.pause();
        shake();
        assertFalse(main.isRunning);
        controller.resume();
        shake();
        assertTrue(main.isRunning);
    }

    @Test
    public void resetClicksASecondApartResetNothing() {
        launch();
        run(500);
        main.btnReset.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        main.btnReset.performClick();
        assertEquals("0:500", main.textView_stopwatch.getText().toString());
        shake();
        // The reset did not happen, and a stopped stopwatch does not restart on a shake.
        assertFalse(main.isRunning);
    }

    @Test
    public void slowerRunOpensNoDialog() {
        prefs.edit().putString("KEY_PROFILE", "{\"name\":\"Nev\",\"time\":1000}").commit();
        launch();
        // 2000 ms is slower than the stored 1000, so no dialog opens and the record stays.
        run(2000);
        assertNull(dialog());
        assertEquals("1:000", main.textView_record_time.getText().toString());
    }

    @Test
    public void nemKeepsTheOldRecord() {
        prefs.edit().putString("KEY_PROFILE", "{\"name\":\"Nev\",\"time\":5000}").commit();
        launch();
        assertEquals("5:000", main.textView_record_time.getText().toString());
        run(1000);
        // The negative button keeps the old record on screen and in the JSON written on pause.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("5:000", main.textView_record_time.getText().toString());
        controller.pause();
        assertEquals("{\"name\":\"Nev\",\"time\":5000}", prefs.getString("KEY_PROFILE", null));
    }

    @Test
    public void settingsLoadKeepsStoredValuesAndStoresDefaultsForTheRest() {
        // Only min and max are stored; launch keeps them and writes the defaults for the other
        // keys.
        prefs.edit().putInt("MINTHRESHBOOL", 5).putInt("MAXTHRESHBOOL", 200).commit();
        launch();
        assertEquals(5, Settings.getMinThreshold());
        assertEquals(200, Settings.getMaxThreshold());
        assertEquals(60, prefs.getInt("TIMETHRESHBOOL", 0));
        assertEquals(300, prefs.getInt("STIMEOUTBOOL", 0));
        assertEquals(300, prefs.getInt("SDURATIONBOOL", 0));
        assertEquals(3, prefs.getInt("SCOUNTBOOL", 0));
    }
}
