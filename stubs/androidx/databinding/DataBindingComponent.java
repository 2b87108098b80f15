// Stand-in for androidx.databinding's DataBindingComponent (data binding runtime, not served here).
package androidx.databinding;

/** Holds the binding adapters that a binding may use; this app's bindings use none. */
public interface DataBindingComponent {
}
