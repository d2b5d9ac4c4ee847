package ads.internal;

import android.view.View;

/**
 * This class sets up the reload button listeners to reload the ad when the button is clicked.
 */
public class ReloadClickListener implements View.OnClickListener {

    public final AdContainer owner;

    public ReloadClickListener(final AdContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Reloads the same ad view that belongs to the owning container.
        owner.adView.reload();
    }
}
