/*
 * Turns cumulative step-counter readings into per-event increments and adds them to the static
 * CURRENT_STEP_COUNTER. Each reading is compared with the last value and time saved through
 * SynStepsConfigDao, and any positive reading then overwrites both.
 */
package cn.elvivan.businesstime.stepCounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import cn.elvivan.businesstime.common.dao.SynStepsConfigDao;
import cn.elvivan.businesstime.common.utils.DateHelper;

import java.util.Date;

public class StepDcretorCounter implements SensorEventListener{
	public static String LAST_TYPE_STEP_COUNTER="LAST_TYPE_STEP_COUNTER";
	public static String LAST_COUNTER_TIMES="LAST_COUNTER_TIMES";
	public static int CURRENT_STEP_COUNTER=0;
	SynStepsConfigDao configDao;
	Context context;
	public StepDcretorCounter(Context context) {
		this.context=context;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Locking on the context serializes listeners that share it, because each one reads and
		// then writes the same stored keys.
		synchronized(context){
		if(configDao==null){
			configDao=new SynStepsConfigDao(context);
		}
		long curTime=DateHelper.getMillis(new Date());
		int cur_steps=(int)sensorEvent.values[0];
		if(cur_steps>=2100000000)   //数值接近int最大值，丢弃掉。
		    return;                 //这样的话会造成一些步数的丢失
		int step_couter=0;
		int last_steps=Integer.parseInt(configDao.getSynConfigVal(LAST_TYPE_STEP_COUNTER));
		// A stored zero means there is no baseline yet, so the reading only seeds it and adds
		// nothing.
		if(last_steps==0){
			
		}else{
			if(cur_steps>last_steps){
				long lastSynTime=Long.parseLong(configDao.getSynConfigVal(LAST_COUNTER_TIMES));
				// Example: last 1000 saved 10 s ago and current 1050 adds 50. Current 1300 under 6
				// s later gives 300 and is dropped, but it is still saved as the new baseline.
				step_couter=cur_steps-last_steps;
				long minusSec=(curTime-lastSynTime)/1000;
				//6秒内增加超过200步视为异常，不计入
				if(minusSec<6&&step_couter>200)
					step_couter=0;
			}
		}
		if(cur_steps>0){
			configDao.insertConfig(LAST_TYPE_STEP_COUNTER, String.valueOf(cur_steps));
			configDao.insertConfig(LAST_COUNTER_TIMES, String.valueOf(curTime));
		}
		CURRENT_STEP_COUNTER +=step_couter;
		}
	}

}
