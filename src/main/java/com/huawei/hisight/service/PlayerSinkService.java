/*
 * Runs as a bound Android service that exposes a binder interface for a projection sink and
 * forwards each client request to one SinkManager, usually along with the caller's process id.
 * onCreate builds the shared DeviceStore and SinkManager that the binder methods use, so binder
 * calls depend on onCreate having run first. Device-targeted calls (play, pause, disconnect) turn
 * a string id into a ProjectionDevice through the DeviceStore before delegating. Each incoming
 * transaction passes a permission check in onTransact. The service stops itself when a client
 * unbinds, and onDestroy releases the manager, clears known devices and tells the messenger
 * handler to stop discovery and quit.
 */
package com.huawei.hisight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.hisight.hisight.SinkManager;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.TrackControl;
import com.huawei.castpluskit.ITaskBinder;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.IEventListener;

import com.huawei.hisight.hisight.AppContextHolder;
import com.huawei.hisight.hisight.SinkLog;
import com.huawei.hisight.hisight.SinkMessenger;
import com.huawei.hisight.hisight.DeviceStore;

public class PlayerSinkService extends Service {
	private static final String TAG = "HiSight-SinkService";
	
	public Context context;
	
	public DeviceStore deviceStore;
	
	public SinkManager sinkManager;
	
	@Override
	public final IBinder onBind(Intent intent) {
		SinkLog.i(TAG, "onBind.");
		// Each bind returns a new binder, but all of them share this service's sinkManager and
		// deviceStore.
		return new TaskBinder();
	}
	
	@Override
	public final void onCreate() {
		SinkLog.i(TAG, "onCreate.");
		super.onCreate();
		context = this.getApplicationContext();
		
		// The store must exist before SinkManager is built, since the manager receives it in its
		// constructor.
		deviceStore = new DeviceStore();
		
		sinkManager = new SinkManager(context, deviceStore);
		// Publishes the application context statically; onDestroy does not reset it, so it stays
		// set after the service ends.
		AppContextHolder.context = getApplicationContext();
	}
	
	@Override
	public final void onDestroy() {
		SinkLog.i(TAG, "onDestroy");
		super.onDestroy();
		sinkManager.release();
		
		// Clears the devices while holding the store's monitor, so code synchronizing on the store
		// sees either the full list or an empty one.
		synchronized (deviceStore) {
			deviceStore.devices.clear();
		}
		
		// Holding the SinkMessenger class lock keeps the handler from changing between the null
		// check and the two sends; stop-discovery is queued before quit so the handler processes
		// it first.
		synchronized (SinkMessenger.class) {
			Handler handler = SinkMessenger.handler;
			if (handler != null) {
				handler.sendEmptyMessage(SinkMessenger.MSG_STOP_DISCOVERY);
				SinkMessenger.handler.sendEmptyMessage(SinkMessenger.MSG_QUIT);
			}
		}
	}
	
	@Override
	public final boolean onUnbind(Intent intent) {
		SinkLog.i(TAG, "onUnbind. ");
		// Stopping here ties the service's lifetime to its binding; returning false tells the
		// system not to call onRebind on later binds.
		stopSelf();
		return false;
	}
	
	/**
	 * Methods that reach the manager read Binder.getCallingPid() inside the call, because it only
	 * identifies the caller while that transaction is being handled.
	 */
	public final class TaskBinder extends ITaskBinder.TaskBinderStub {
		@Override
		public final boolean unregisterCallback(IEventListener callback) {
			Log.d(TAG, "ITaskBinder unregisterCallback: " + (callback != null));
			if (null == callback) return false;
			int pid = Binder.getCallingPid();
			return sinkManager.unregisterCallback(pid, callback);
		}

		@Override
		public final boolean sendMotionEvent(MotionEvent event) {
			int pid = Binder.getCallingPid();
			// Support is checked before the null test, so an unsupported caller gets false
			// whatever event it sends.
			if (!sinkManager.supportsRemoteControl(pid)) {
				SinkLog.e(TAG, "device not support remote control.");
				return false;
			}
			
			if (event == null) {
				SinkLog.e(TAG, "event is null.");
				return false;
			}
			
			SinkLog.d(TAG, "sendMotionEvent, timestamp: " + event.getEventTime() + " action: " + event.getAction()
				+ " X: " + event.getX() + " Y: " + event.getY());
			return sinkManager.sendMotionEvent(pid, event);
		}
		
		@Override
		public final boolean setAuthMode(AuthInfo authMode) {
			int pid = Binder.getCallingPid();
			Log.d(TAG, "setAuthMode" );
			return sinkManager.setAuthMode(pid, authMode);
		}

		@Override
		public final boolean isRemoteControlSupported(){
			int pid = Binder.getCallingPid();
			return sinkManager.supportsRemoteControl(pid);
		}

		@Override
		public final boolean pause(TrackControl deviceRequest) {
			if (null == deviceRequest) {
				SinkLog.e(TAG, "pause error.");
				return false;
			}
			SinkLog.i(TAG, "pause " + deviceRequest.deviceName);
			String device = deviceRequest.id;
			// Only the id is used for lookup; deviceName is just logged, and a null or empty id
			// returns false before any lookup.
			if (TextUtils.isEmpty(device)) {
				SinkLog.i(TAG, "pause device is empty. ");
				return false;
			}
			int pid = Binder.getCallingPid();
			// An id that is not in the store yields false without reaching the manager.
			ProjectionDevice deviceHandle = deviceStore.findDevice(device);
			if (deviceHandle != null) {
				return sinkManager.pause(pid, deviceHandle);
			}

			SinkLog.e(TAG, "did not find the device");
			return false;
		}

		@Override
		public final boolean sendRemoteControl(int clientId, int keyCode) {
			int pid = Binder.getCallingPid();
			// clientId and keyCode pass through unchanged; the last two arguments are always zero
			// from this entry point.
			return sinkManager.sendRemoteControl(pid, clientId, keyCode, 0, 0);
		}

		@Override
		public final boolean setConfigParams(HiSightCapability configParams) {
			int pid = Binder.getCallingPid();
			return sinkManager.setConfigParams(pid, configParams);
		}

		@Override
		public final boolean disconnectDevice(String id) {
			SinkLog.i(TAG, "disconnectDevice .");
			if (TextUtils.isEmpty(id)) {
				SinkLog.i(TAG, "id is empty. ");
				return false;
			}
			int pid = Binder.getCallingPid();
			ProjectionDevice deviceHandle = deviceStore.findDevice(id);
			if (deviceHandle != null) {
				return sinkManager.disconnect(pid, deviceHandle);
			}
			SinkLog.e(TAG, "did not find the device");
			return false;
		}
		
		@Override
		public final boolean setSinkSettings(ConnectRequestChoice settings) {
			// Unlike the other methods, no caller pid is passed, so these settings are not tied to
			// a particular client.
			return sinkManager.setSinkSettings(settings);
		}

		@Override
		public final boolean setDiscoverable(boolean enable, DeviceInfo config) {
			int pid = Binder.getCallingPid();
			Log.d(TAG, "setDiscoverable " + enable);
			return sinkManager.setDiscoverable(pid, enable, config);
		}

		@Override
		public final boolean setHiSightSurface(Surface surface) {
			SinkLog.i(TAG, "setHiSightSurface " + surface);
			// A surface that is non-null but already released fails isValid and is rejected here.
			if (null == surface || !surface.isValid()) {
				SinkLog.e(TAG, "surface invalid.");
				return false;
			}
			int pid = Binder.getCallingPid();
			return sinkManager.setSurface(pid, surface);
		}

		@Override
		public final boolean play(TrackControl deviceRequest) {
			if (null == deviceRequest) {
				SinkLog.e(TAG, "play error.");
				return false;
			}
			SinkLog.i(TAG, "play " + deviceRequest.deviceName);
			String device = deviceRequest.id;
			if (TextUtils.isEmpty(device)) {
				SinkLog.e(TAG, "id is empty！");
				return false;
			}
			
			int pid = Binder.getCallingPid();
			ProjectionDevice deviceHandle = deviceStore.findDevice(device);
			if (deviceHandle != null) {
				return sinkManager.play(pid, deviceHandle);
			}
			
			SinkLog.e(TAG, "not find this device");
			return false;
		}

		@Override
		public final boolean registerCallback(IEventListener callback) {
			Log.d(TAG, "ITaskBinder registerCallback: " + (callback != null));
			if (null == callback) return false;
			int pid = Binder.getCallingPid();
			return sinkManager.registerCallback(pid, callback);
		}
		
		@Override
		public final boolean sendKeyEvent(KeyEvent event) {
			int pid = Binder.getCallingPid();
			if (!sinkManager.supportsRemoteControl(pid)) {
				SinkLog.e(TAG, "device not support remote control.");
				return false;
			}
			
			if (event == null) {
				SinkLog.e(TAG, "event is null.");
				return false;
			}
			
			SinkLog.d(TAG, "sendKeyEvent, timestamp: " + event.getEventTime() + " action: " + event.getAction());
			return sinkManager.sendKeyEvent(pid, event);
		}

		@Override
		public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Runs before any method above is dispatched, so only callers holding the permission
			// reach them; checkCallingPermission also reports denied when no IPC is in progress,
			// and returning false marks the transaction as not handled instead of throwing.
			if (PlayerSinkService.this.checkCallingPermission("com.huawei.permission.HISIGHT_ACCESS") == PackageManager.PERMISSION_DENIED) {
				SinkLog.i(TAG, "permission denied.");
				return false;
			}
			return super.onTransact(code, data, reply, flags);
		}

	}
}
