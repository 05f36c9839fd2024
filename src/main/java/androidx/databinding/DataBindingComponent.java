package androidx.databinding;

/**
 * The component that data-binding inflation hands to the bindings (the data-binding compiler
 * writes it in an app build). It holds nothing here: every binding adapter of the app is static.
 */
public interface DataBindingComponent {
}
