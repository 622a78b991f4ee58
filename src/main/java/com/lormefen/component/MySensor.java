/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees. Once start
 * registers one listener for both sensors, each event stores the latest vector for its sensor
 * type. It then rebuilds a rotation matrix from both vectors and forwards the azimuth to the map
 * and location overlay held by MapFragment.instance. start also logs one direction label through
 * calculateOrientation, and pause unregisters the listener from every sensor.
 */
package com.lormefen.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;

/**
 * Combines accelerometer and magnetometer readings into a heading in degrees and pushes it to the
 * map and the location overlay on every sensor event once both sensors have reported.
 */
public class MySensor {
	/**
	 * 传感器的管理类
	 */
	private SensorManager sm;
	/**
	 * 加速计的传感器对象
	 */
	private Sensor aSensor;
	/**
	 * 指南针的传感器对象
	 */
	private Sensor mSensor;

	/**
	 * These start as zeros and are replaced by the latest event vectors; both feed every
	 * rotation-matrix computation.
	 */
	float accelerometerValues[] = new float[3];

	float magneticFieldValues[] = new float[3];

	private final String TAG = "sensor";
	/**
	 * 标识传感器是否运行
	 */
	private boolean state = false;

	final SensorEventListener myListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// One listener serves both sensors, so the event type decides which stored vector is
			// refreshed.
			if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				magneticFieldValues = sensorEvent.values;
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerometerValues = sensorEvent.values;

			float[] values = new float[3];
			float[] R = new float[9];
			// 两个传感器都有读数前矩阵无效，跳过
			if (!SensorManager.getRotationMatrix(R, null, accelerometerValues,
					magneticFieldValues)) return;

			// values[0] is the azimuth in radians, within -π..π.
			SensorManager.getOrientation(R, values);

			// Converting to degrees keeps the range -180..180, e.g. π/2 becomes 90.
			values[0] = (float) Math.toDegrees(values[0]);

			MapFragment.instance.getMyMap().onSensorUpdate(values[0]);
			MapFragment.instance.getMyLocation().onSensorUpdate(values[0]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	public MySensor() {
		// Relies on MainActivity.instance already being set when a MySensor is built.
		sm = (SensorManager) MainActivity.instance
				.getSystemService(Context.SENSOR_SERVICE);
		/**
		 * 获得加速计和指南针传感器对象
		 */
		aSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void start() {

		// 传感器注册监听器
		sm.registerListener(myListener, aSensor,
				SensorManager.SENSOR_DELAY_UI);
		sm.registerListener(myListener, mSensor,
				SensorManager.SENSOR_DELAY_UI);

		// Runs with whatever vectors are stored at this moment, before any new event has arrived.
		calculateOrientation();

		state = true;
	}

	public void pause() {
		/**
		 * 注销传感器的监听
		 */
		if (myListener != null) {
			sm.unregisterListener(myListener);
			state = false;
		}
	}

	public boolean isRunning() {
		return state;
	}

	/**
	 * 通过综合计算加速计和指南针获取方位 方向数值的范围是从-180~180度
	 */
	private void calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues,
				magneticFieldValues);
		SensorManager.getOrientation(R, values);
		values[0] = (float) Math.toDegrees(values[0]);

		// Buckets the azimuth into eight direction labels. A boundary value goes to whichever
		// branch checks it first, so exactly 95 is logged as due east, not southeast.
		if (values[0] >= -5 && values[0] < 5) {
			Log.i(TAG, "正北");
		} else if (values[0] >= 5 && values[0] < 85) {
			Log.i(TAG, "东北");

		} else if (values[0] >= 85 && values[0] <= 95) {
			Log.i(TAG, "正东");

		} else if (values[0] >= 95 && values[0] < 175) {
			Log.i(TAG, "东南");

		} else if ((values[0] >= 175 && values[0] <= 180)
				|| (values[0]) >= -180 && values[0] < -175) {
			Log.i(TAG, "正南");

		} else if (values[0] >= -175 && values[0] < -95) {
			Log.i(TAG, "西南");

		} else if (values[0] >= -95 && values[0] < -85) {
			Log.i(TAG, "正西");

		} else if (values[0] >= -85 && values[0] < -5) {
			Log.i(TAG, "西北");

		}

	}

}
