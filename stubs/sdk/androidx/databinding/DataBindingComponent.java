/*
 * Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the component
 * that the generated bindings pass around. The app's layouts use no component-scoped adapters, so it
 * has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
