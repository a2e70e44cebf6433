/*
 * Tracks battery level and charging state from the system battery broadcast and forwards each
 * update to one optional listener. init registers the receiver and release unregisters it, so
 * release must come after init. The getters return 0 and false until the first broadcast arrives.
 */
package com.syrono.lecturecam.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryConfig {
	private Context mContext;
	public static final int LOW_BATTERY = 5;
	private int mLevel, mScale;
	private int mPercent;
	private boolean mIsCharging;
	private BatteryInfoReceiver mBatteryInfoReceiver;
	private BatteryListener mBatteryListener;
	
	private int mBatteryStauts;
	
	public void init(Context context) {
		mContext = context;
		mBatteryInfoReceiver = new BatteryInfoReceiver();
		mContext.registerReceiver(mBatteryInfoReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	public void release(){
		if(mBatteryInfoReceiver != null)
			mContext.unregisterReceiver(mBatteryInfoReceiver);
		mBatteryListener = null;
		mContext 	= null;
	}

	public void setListener(BatteryListener listener) {
		mBatteryListener = listener;
	}

	private class BatteryInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mBatteryStauts = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			
			mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			mScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			// Level is scaled to a whole percent and truncated: for example, level 57 of scale 200
			// gives 28.5, which is stored as 28.
			mPercent = (int) ((mLevel / (double)mScale) * 100);
			
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Both the charging and full statuses report as charging; any other status, or a
			// missing extra (-1), reports false.
			mIsCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
			
			if (mBatteryListener != null)
				mBatteryListener.onBatteryPercentChanged(mPercent, mIsCharging);
		}
	}

	public int getBatteryPercent() {
		return mPercent;
	}

	public boolean isCharging() {
		return mIsCharging;
	}

	public interface BatteryListener {
		public abstract void onBatteryPercentChanged(int percent, boolean isCharging);
	}
	
}
