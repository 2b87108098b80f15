// Stand-in for androidx.databinding's DataBinderMapper (data binding runtime, not served here).
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Turns an inflated layout into its binding; a module's mapper may name the mappers it needs. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
