// Stand-in for the data-binding runtime (not served): the component handed to generated bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
