/*
 * Keeps a server-to-device clock offset in seconds, stored in private SharedPreferences and cached
 * in a static field that gTimeDiff loads lazily while it still holds the INIT_DIFF sentinel.
 */
package com.renvifen.maomaoyan.ui.sp;

import android.content.SharedPreferences;
import android.util.Log;

import com.renvifen.maomaoyan.base.CustomApplication;

public class SpServerTimeUtil {
	public static String TIME_DIFF_STR="TIME_DIFF_STR";
	public static final long INIT_DIFF=10000000L;
	
	public static long TIME_DIFF=INIT_DIFF;
	
	public static  long gTimeDiff(){
		if(TIME_DIFF==INIT_DIFF){
			refreshTimeDiff();
		}
		return TIME_DIFF;
	}
	
	public static long getSystemTime(){
		// The offset is in seconds, hence the factor 1000: with an offset of 5, a device time of
		// 1,000,000 ms gives 1,005,000 ms.
		return System.currentTimeMillis()+gTimeDiff()*1000;
	}
	
	public static  void refreshTimeDiff(){
		SharedPreferences sp = CustomApplication.getInstance().
				getSharedPreferences(TIME_DIFF_STR,CustomApplication.MODE_PRIVATE);
		// With nothing saved the default -1 is used; it differs from the sentinel, so later
		// gTimeDiff calls keep -1 without reading again.
		TIME_DIFF = sp.getLong("time_diff", -1);
	}
	
	/**
	 * Only the stored value changes; the cached TIME_DIFF keeps its old value until
	 * refreshTimeDiff runs.
	 */
	public static  void saveTimeDiff(long time_diff){
		try{
			SharedPreferences.Editor ed = CustomApplication.getInstance().
					getSharedPreferences(TIME_DIFF_STR,CustomApplication.MODE_PRIVATE).edit();
			ed.putLong("time_diff", time_diff);
			ed.commit();
		}catch (Exception e) {
			Log.e("SpServerTimeUtil:saveTimeDiff()", e.getMessage());
		}
	}
	
}
