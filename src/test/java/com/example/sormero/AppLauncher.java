package com.example.sormero;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host, Robolectric: MainActivity is launched from the launcher intent
 * through created, started, resumed and visible, and what the screen shows is printed. It is not
 * in the default test run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.sormero");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        SeekBar slider = main.findViewById(R.id.slider);
        System.out.println("Profile: " + ((TextView) main.findViewById(R.id.textView_name)).getText()
                + "\nRecord: " + ((TextView) main.findViewById(R.id.textView_record)).getText()
                + "\nStopwatch: " + ((TextView) main.findViewById(R.id.textview)).getText()
                + "\nSlider: " + slider.getProgress() + " (" + slider.getMin() + ".." + slider.getMax() + ")");
    }
}
