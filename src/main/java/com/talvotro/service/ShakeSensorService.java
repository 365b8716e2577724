package com.talvotro.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.aldatec.genericlibrary.service.ICallback;

/**
 * Listens to the accelerometer and fires the callback when two consecutive readings differ enough
 * in overall magnitude.
 */
public class ShakeSensorService {

  private Sensor mAccelerometer;
  private SensorEventListener listener;
  private SensorManager mSensorManager;
  private Boolean playBeepOnExecute;

  /**
   * Stop listening
   */
  public void stop() {
    // Guards against stop() being called before start() has set the sensor manager.
    if (mSensorManager != null) {
      mSensorManager.unregisterListener(listener);
    }
  }

  /**
   * Start listening
   *
   * @param callback callback to call when the phone is shaken
   * @param _playBeepOnExecute if true play a beep
   * @param context
   */
  public void start(final ICallback callback, Boolean _playBeepOnExecute, Context context) {
    playBeepOnExecute = _playBeepOnExecute;
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    // Only isGoodEvent is defined here; when the callback actually runs is decided by the parent
    // listener.
    listener = new AbstractSensorActivatorListener(2000L, 5000L, playBeepOnExecute, callback, context) {
      private float mAccel; // acceleration apart from gravity
      private float mAccelCurrent; // current acceleration including gravity
      private float mAccelLast; // last acceleration including gravity

      @Override
      protected Boolean isGoodEvent(SensorEvent se) {
        // Fetching x,y,z values
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];

        // The first event compares against 0, so delta equals the full magnitude, about 9.8 for a
        // phone at rest. That stays below the threshold.
        mAccelLast = mAccelCurrent;
        mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
        float delta = mAccelCurrent - mAccelLast;
        mAccel = mAccel * 0.9f + delta; // perform low-cut filter

        // Worked example: a jump from 9.8 to 25 m/s² gives a delta of 15.2, which counts. A drop
        // in magnitude gives a negative delta, which never counts.
        Boolean isGood = delta > 15;

        if (isGood) {
          Log.d("sensor", "numero : " + getNumeroRilevamenti() + " " + delta);
        }

        return isGood;
      }
    };

    mSensorManager.registerListener(listener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
  }

}
