/*
 * Downloads an image over HTTP on its own thread and hands the decoded Drawable to a Handler as a
 * message. run tries the URL up to three times and stops at the first decoded image. It then posts
 * the result with the callback's message code; the result is null after failures or for an empty
 * URL.
 */
package app.dlna;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.Logger;

public final class ImageLoadThread extends Thread {
	public final String imageUrl;
	public final ImageLoadCallback callback;

	public void run() {
		Drawable drawable = null;
		String img = imageUrl;
		if (img != null && img.length() != 0) {
			// up to three attempts to load the image
			for (int i = 0; i < 3; i++) {
				HttpURLConnection connection = null;
				try {
					if (img.length() >= 1) {
						URL url = new URL(img);
						connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("GET");
						InputStream inputStream = connection.getInputStream();
						// A non-200 response leaves drawable null, so the loop tries again.
						if (connection.getResponseCode() == 200) {
							drawable = Drawable.createFromStream(inputStream, "src");
							inputStream.close();
						} else {
							Logger.netLog.info("getDrawableFromUri.getResponseCode() = " + connection.getResponseCode() + "\nuri :" + img + "is invalid!!!");
							inputStream.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the stream too when reading threw.
					if (connection != null) {
						connection.disconnect();
					}
				}

				if (drawable != null) {
					break;
				}
			}
		}

		ImageLoadCallback cb = callback;
		if (cb != null) {
			// The callback must be a HandlerTarget, whose handler and what decide where and how
			// the result is delivered; a null handler drops the result.
			HandlerTarget target = (HandlerTarget) cb;
			Handler handler = target.handler;
			if (handler != null) {
				Message message = handler.obtainMessage(target.what);
				message.obj = drawable;
				message.sendToTarget();
			}
		}
	}

	public ImageLoadThread(String imageUrl, ImageLoadCallback callback) {
		this.callback = callback;
		this.imageUrl = imageUrl;
	}
}
