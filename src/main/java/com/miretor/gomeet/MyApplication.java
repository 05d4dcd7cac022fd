/*
 * At process start it initializes the Baidu map SDK and hands the application context to the
 * shared-preferences singleton, so later users of that singleton have a context.
 */
package com.miretor.gomeet;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.miretor.gomeet.utils.SavedSharedPreferences;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		SDKInitializer.initialize(this);
		SavedSharedPreferences.getInstance();
		SavedSharedPreferences.getInstance().setContext(this);
	}

}
