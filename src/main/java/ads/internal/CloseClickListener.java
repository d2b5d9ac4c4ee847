/*
 * Closes the ad screen on a click by finishing the activity held by the owning AdContainer.
 */
package ads.internal;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final AdContainer owner;

    public CloseClickListener(final AdContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.activity.finish();
    }
}
