/*
 * Shows a compass dial that eases toward the heading reported by the orientation sensor. The
 * sensor listener only stores a target angle. A Runnable on the main-thread Handler moves the
 * shown angle toward that target along the shorter arc, hands it to the compass view, refreshes
 * the letter and degree labels, and reposts itself every 20 ms. onResume registers the listener
 * and starts this loop. onPause sets the stop flag, which ends the loop at its next run, and
 * unregisters the listener.
 */
package com.ixnorex.hailiao.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.CompassView;

public class CompassViewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView directionTextView, directionTextView2;
	private TextView degreeTextView;
	private CompassView compassImageView;

	private SensorManager mSensorManager;

	private AccelerateInterpolator mInterpolator;

	private Sensor mOrientationSensor;

	private boolean mStopDrawing;
	// Maximum rotation rate is 1 degree per 20 milliseconds.
	private final float MAX_ROATE_DEGREE = 1.0f;
	private float mDirection;
	/**
	 * Latest sensor heading, negated and normalized to [0, 360); mDirection is the angle currently
	 * drawn and follows this value step by step.
	 */
	private float mTargetDirection;
	protected final Handler mHandler = new Handler();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_compass_view;
	}

	@Override
	protected void viewsInit() {
		compassImageView = (CompassView) findViewById(R.id.compassview_imageview_compass);
		directionTextView = (TextView) findViewById(R.id.compassview_textview_direction); 
		directionTextView2 = (TextView) findViewById(R.id.compassview_textview_direction2);
		degreeTextView = (TextView) findViewById(R.id.compassview_textview_degree);  
		compassImageView.setOnClickListener(this);
		
		initServer();
	}

	@Override
	protected void datasInit() {
		

	}

	@Override
	protected void showContent() {
		

	}
	private void initCompassParams(){
		mDirection = 0.0f;
		mTargetDirection = 0.0f;
		mInterpolator = new AccelerateInterpolator();
		// Starts in the stopped state, so the updater does nothing until startCompassServer clears
		// the flag in onResume.
		mStopDrawing = true;
	}
	private void initServer(){
		mSensorManager = (SensorManager) getActivity()
				.getSystemService(Context.SENSOR_SERVICE);
		initCompassParams();
	    // getDefaultSensor can return null on devices without an orientation sensor; start and
	    // stop check for this, and the draw loop still runs with the target left at 0.
	    mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}
	private void startCompassServer(){
		if (mOrientationSensor != null) {
			mSensorManager.registerListener(mOrientationSensorEventListener,
					mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		mStopDrawing = false;
		// Kicks off the update loop; each later run is scheduled by the Runnable itself.
		mHandler.postDelayed(mCompassViewUpdater,20);
	}
	private void stopCompassServer(){
		mStopDrawing = true;
		if (mOrientationSensor != null) {
			mSensorManager.unregisterListener(mOrientationSensorEventListener);
		}
	}
	
	protected Runnable mCompassViewUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop ends by not reposting, so setting mStopDrawing is enough to stop it.
			if (compassImageView != null && !mStopDrawing) {
				// When the dial has already reached the target, the view is not redrawn, but the
				// labels are still refreshed below.
				if (mDirection != mTargetDirection) {

					// calculate the short routine
					float to = mTargetDirection;
					// Picks the shorter way round. With current 10 and target 350, the difference
					// is 340 > 180, so to becomes -10 and the dial turns 20 degrees back through
					// north instead of 340 forward.
					if (to - mDirection > 180) {
						to -= 360;
					} else if (to - mDirection < -180) {
						to += 360;
					}

					// limit the max speed to MAX_ROTATE_DEGREE
					float distance = to - mDirection;
					if (Math.abs(distance) > MAX_ROATE_DEGREE) {
						distance = distance > 0 ? MAX_ROATE_DEGREE
								: (-1.0f * MAX_ROATE_DEGREE);
					}

					// need to slow down if the distance is short
					mDirection = normalizeDegree(mDirection
							+ ((to - mDirection) * mInterpolator
									.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
											: 0.3f)));
					compassImageView.updateDirection(mDirection);
				}

				updateDirection();

				mHandler.postDelayed(mCompassViewUpdater,
						20);
			}
		}
	};

	private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] of the orientation sensor is the azimuth in degrees; it is negated so the
			// dial rotates against the device's heading.
			float direction = event.values[0] * -1.0f;
			mTargetDirection = normalizeDegree(direction);
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	private void updateDirection() {
		// Undoes the dial negation to get the heading. For example, a target of 290 becomes -290,
		// and (720 - 290) % 360 = 70.
		float direction = normalizeDegree( mTargetDirection* -1.0f);
		// The 45-degree bands overlap, so a heading of 40 shows both E and N. Headings near due
		// north or south leave the first label empty.
		if(direction>=22.5&&direction<=157.5){
			directionTextView.setText("E");
		}else if(direction>=202.5&&direction<=337.5){
			directionTextView.setText("W");
		}else{
			directionTextView.setText("");
		}
		
		if(direction>=112.5&&direction<=247.5){
			directionTextView2.setText("S");
		}else if(direction<=67.5||direction>=292.5){
			directionTextView2.setText("N");
		}else{
			directionTextView2.setText("");
		}
		
		// The cast truncates, so 359.8 is shown as 359.
		int dir = (int) (direction);
		degreeTextView.setText(String.valueOf(dir));
	}
	private float normalizeDegree(float degree){
	     // Java's % keeps the sign of the dividend, and adding 720 keeps it positive for any input
	     // above -720. For example, -10 gives 710 % 360 = 350.
	     return ( (720 + degree ) % 360);
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		startCompassServer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCompassServer();
	}

}
