// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler emits into each app
// (no artifact holds it): this app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
