/*
 * Turns accelerometer readings into shakes for MainActivity. A reading counts only when more than
 * tThreshold ms have passed since the last counted one; its speed is the change of x+y+z since
 * that reading per elapsed ms, times 10000, and a speed above fThreshold is one movement. The
 * movement count starts again after more than sTimeOut ms without a movement, and when it reaches
 * sCount more than sDuration ms after the last shake, onShake is called. The Settings values are
 * read at each reading, so a change from the slider or the settings screen takes effect at once.
 */
package com.example.sormero;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mShakeListener;

    /**
     * Times in ms from the readings' own timestamps; mLastTime is 0 until the first reading.
     */
    private long mLastTime, mLastMovement, mLastShake;
    private float mLastSum;
    private int mMovementCount;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void pause() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = event.timestamp / 1000000;
        float sum = event.values[0] + event.values[1] + event.values[2];

        if (mLastTime == 0) {
            // The first reading is only the reference for the next one.
            mLastTime = now;
            mLastSum = sum;
            return;
        }
        long diff = now - mLastTime;
        if (diff <= Settings.gettThreshold()) {
            return;
        }

        float speed = Math.abs(sum - mLastSum) / diff * 10000;
        if (speed > Settings.getfThreshold()) {
            if (now - mLastMovement > Settings.getsTimeOut()) {
                mMovementCount = 0;
            }
            mMovementCount++;
            mLastMovement = now;
            if (mMovementCount >= Settings.getsCount() && now - mLastShake > Settings.getsDuration()) {
                mLastShake = now;
                mMovementCount = 0;
                mShakeListener.onShake();
            }
        }
        mLastTime = now;
        mLastSum = sum;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
