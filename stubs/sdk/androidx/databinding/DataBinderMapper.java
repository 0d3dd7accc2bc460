/*
 * Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): maps a layout
 * id to the binding class that binds it; the app's generated mapper (app.databinding.AppDataBinderMapper)
 * extends it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the libraries that this one depends on, asked for what it does not bind. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
