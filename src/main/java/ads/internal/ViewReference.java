package ads.internal;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a view weakly, so a kept reference never keeps a gone screen alive.
 */
public class ViewReference {
    public final WeakReference<View> reference;

    public ViewReference(final View view) {
        reference = new WeakReference<>(view);
    }

    public boolean isPresent() {
        return reference.get() != null;
    }

    public View get() {
        return reference.get();
    }
}
