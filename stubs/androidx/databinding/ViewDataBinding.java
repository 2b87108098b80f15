// Stand-in for androidx.databinding's ViewDataBinding (data binding runtime, not served here).
package androidx.databinding;

import android.view.View;

/** The base of a data binding: the bound layout's root view. */
public abstract class ViewDataBinding {
    private final View root;

    /**
     * This stub drops the binding component, unlike the library's ViewDataBinding, which keeps it
     * for its bindings.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
