/*
 * A base for services: onBind returns null, so clients cannot bind to it.
 */
package com.miretor.gomeet.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 所有Service的基类
 */
public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
}
