/*
 * Abstract Drawable base for the level views. setBoundsAndUpdate stores the new bounds first and
 * only then calls the subclass's updatePosition, so sizes are derived from the current bounds.
 * Alpha and colour-filter requests are accepted and ignored.
 */
package app.level.drawable;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.orientation.Orientation;

public abstract class BaseLevelDrawable extends Drawable {
    /**
     * Sets the bounds and recomputes the sizes for the given orientation.
     */
    public void setBoundsAndUpdate(Orientation orientation, int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Must come after setBounds, because the subclasses size their shapes from getBounds().
        updatePosition(orientation);
    }

    public abstract void updatePosition(Orientation orientation) ;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
