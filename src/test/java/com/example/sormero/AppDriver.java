package com.example.sormero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** Drives the app as a user and the phone would: launches, accelerometer readings, clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    Application app;
    SharedPreferences prefs;
    SensorManager sensorManager;
    Sensor accelerometer;
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Timestamp of the last reading in ms, and its x value. */
    long readingTime = 10_000;
    float readingX;

    @Before
    public void freshPhone() {
        app = RuntimeEnvironment.getApplication();
        // Settings keeps static fields, which outlive a test: start each one from the defaults.
        MainActivity.contextOfApplication = app;
        Settings.setDefaultValue();
        prefs = app.getSharedPreferences(Settings.SHARED_PREFS, 0);
        prefs.edit().clear().commit();
        sensorManager = app.getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    /** One accelerometer reading afterMs after the last one. */
    void reading(long afterMs, float x) {
        readingTime += afterMs;
        readingX = x;
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0, 0})
                .setTimestamp(readingTime * 1_000_000).build());
    }

    /** Readings spacingMs apart, x swinging between 0 and amplitude. */
    void moves(int count, long spacingMs, float amplitude) {
        for (int i = 0; i < count; i++) {
            reading(spacingMs, readingX == 0 ? amplitude : 0);
        }
    }

    /** A still reading a second after the last, then three movements: one shake. */
    void shake() {
        reading(1000, readingX);
        moves(3, 150, 1);
    }

    /** Lets ms pass and the stopwatch's runnable redraw once. */
    void tick(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A run of ms from the first shake to the second. */
    void run(long ms) {
        shake();
        tick(ms);
        shake();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The options menu as the action bar holds it. */
    Menu actionBarMenu() {
        idle();
        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    int lockIcon() {
        return shadowOf(actionBarMenu().findItem(R.id.menuLockBtn).getIcon()).getCreatedFromResId();
    }
}
