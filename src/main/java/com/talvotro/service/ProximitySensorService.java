/*
 * Watches the default proximity sensor and passes near readings to an
 * AbstractSensorActivatorListener built with the callback, beep flag, 1500 and 5000. start keeps
 * manager and listener in fields so stop can unregister them; stop does nothing before start, and
 * start again without stop loses the earlier listener's reference.
 */
package com.talvotro.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.aldatec.genericlibrary.service.ICallback;

public class ProximitySensorService {

	private SensorManager mSensorManager;
	private SensorEventListener listener;
	private Sensor mProximity;

	private Boolean playBeepOnExecute;

	public void stop(){
		if(mSensorManager!=null)
			mSensorManager.unregisterListener(listener);	
	}
	
	
	public void start(final ICallback callback, Boolean playBeepOnExecute, Context ctx){
		this.playBeepOnExecute=playBeepOnExecute;
		
		mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		listener=new AbstractSensorActivatorListener(1500, 5000, this.playBeepOnExecute, callback, ctx) {
			
			@Override
			protected Boolean isGoodEvent(SensorEvent se) {
				if (se.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					float[] valori = se.values;
					// For proximity sensors values[0] is a distance in centimetres, so under 2
					// counts as near.
					if (valori[0] < 2) {
						Log.d("sensor", "numero : " + getNumeroRilevamenti() );
						return true;
					}
				}
				return false;
			}
		};
		mSensorManager.registerListener(listener, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
	}	

}
