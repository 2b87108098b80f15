/*
 * Shows a long toast, aligned to the bottom, using a custom layout that holds a string resource's
 * text.
 */
package app.dlna;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cast.R;

import app.util.Logger;

public abstract class ToastHelper {
	public static Toast toast;
	
	public static void show(Context context, int textResourceId) {
        String text = context.getString(textResourceId);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tv_toast, null);
		FrameLayout frameLayout = view.findViewById(R.id.frame_content);
		TextView tvToast = frameLayout.findViewById(R.id.tv_toast);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
		// The content frame takes its width from Logger.scaleWidth(1920) with margins cleared, and
		// the toast spans the screen width at scaleHeight(96) above the bottom.
		params.width = (int) Logger.scaleWidth(1920.0F);
		params.setMargins(0, 0, 0, 0);
		frameLayout.setLayoutParams(params);
        tvToast.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, (int) Logger.scaleHeight(96.0F));
        // The latest toast is kept in the static field and replaced on each call.
        ToastHelper.toast = toast;
        toast.show();
    }
}
