/*
 * Gives every controller row the same shape: three fields, plus two wiring hooks that run once at
 * construction.
 */
package app.player.panel;

import android.content.Context;
import android.view.View;

/**
 * One row of a video controller over its view. The constructor finds the views and binds the
 * listeners; panels cast owner to their controller class.
 */
public abstract class BasePanel {
    /** A video controller that owns panels. */
    public interface ControllerOwner {
    }

    public final Context context;
    public final ControllerOwner owner;
    public final View view;

    public BasePanel(Context context, ControllerOwner owner, View view) {
        this.context = context;
        this.owner = owner;
        this.view = view;
        // Runs before the subclass's field initializers, so a subclass field with an initializer
        // would be reset after findViews has set it.
        findViews();
        bindListeners();
    }

    public abstract void findViews();

    public abstract void bindListeners();

    /** True while the panel's view is shown on screen. */
    public boolean isAvailable() {
        return view.isShown();
    }

    public void requestPanelFocus() {
        // isShown is also false when an ancestor is hidden, so a row inside a hidden controller
        // does not take focus.
        if (isAvailable()) {
            view.requestFocus();
        }
    }
}
