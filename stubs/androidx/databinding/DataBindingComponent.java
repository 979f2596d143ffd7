// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served here). The app declares
// no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
