/*
 * Keeps the native media renderer running on a background thread while the device has a connected
 * network. run loops forever: it handles a pending stop request, tries to start the renderer, then
 * waits up to one minute or until wakeUp is called. Setting stopRequested and then calling wakeUp
 * makes a stop take effect without waiting out the minute. State changes go to the RendererState
 * listener, and a start succeeds only when friendlyName and uuid are both non-empty.
 */
package app.dlna;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melnotor.mediarender.jni.PlatinumJniProxy;

import app.util.Logger;

public final class RendererThread extends Thread {
	public final Context context;
	public final RendererState listener;
	public String friendlyName;
	public String uuid;
	/**
	 * Becomes true only after a successful start; from then on, startRenderIfNetworkUp does
	 * nothing until a stop request clears it.
	 */
	public boolean started = false;
	public boolean stopRequested = false;
	/**
	 * Set on the first successful start and never cleared in this class, so later stops still
	 * report a false state.
	 */
	public boolean renderActive = false;

	public final void wakeUp() {
		synchronized (this) {
			notifyAll();
		}
	}

	public void run() {
		Logger.mainLog.info(getName() + " run...");

		loop:
		while(true) {
			while(true) {
				try {
					while(true) {
						if (stopRequested) {
							stopRequested = false;
							started = false;
							PlatinumJniProxy.stopMediaRender();
							if (renderActive) {
								listener.onRenderStateChanged(false);
							}
						}

						startRenderIfNetworkUp();
						// re-check every minute or when woken up
						synchronized (this) {
							try {
								wait(60000L);
							} catch (Exception e) {
								e.printStackTrace();
							}
							continue loop;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void startRenderIfNetworkUp() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean networkAvailable = false;
		if (connMgr != null) {
			NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();
			for (NetworkInfo info : networkInfo) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					networkAvailable = true;
					break;
				}
			}
		}

		if (networkAvailable) {
			if (!started) {
				stopRequested = false;
				// Any running renderer is stopped and given 200 ms before a fresh start.
				PlatinumJniProxy.stopMediaRender();
				if (renderActive) {
					listener.onRenderStateChanged(false);
				}

				try {
					sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean renderStarted = false;
				// Without both a name and a uuid, started stays false and the next cycle tries
				// again.
				if (!TextUtils.isEmpty(this.friendlyName) && !TextUtils.isEmpty(uuid)) {
					PlatinumJniProxy.startMediaRender(friendlyName, uuid);
					listener.onRenderStateChanged(true);
					renderStarted = true;
					renderActive = true;
				}

				if (renderStarted) {
					this.started = true;
				}
			}

		}
	}

	public RendererThread(Context context) {
		this.context = context;
		this.listener = RendererState.DEFAULT;

		this.setName("DLNA-DMR");
	}
}
