package app.consent.simulation;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

import app.level.drawable.BubbleDrawable;
import app.level.drawable.LevelBarDrawable;
import app.orientation.Orientation;
import app.resource.ids.ColorResIds;
import app.resource.ids.TimingResIds;
import net.quataro.bubblelevel.LevelActivity;

/**
 * Turns the latest accelerometer reading into the drawables' positions and draws one frame on the
 * surface every frame_rate milliseconds while not paused.
 */
public class Simulation implements Runnable {
    /**
     * Degrees of tilt that take a bubble to the end of its travel.
     */
    public static final double MAX_TILT = 10d;
    public final SurfaceHolder holder;
    public final Handler handler;
    public final BubbleDrawable bubbleDrawable;
    public final LevelBarDrawable levelDrawable;
    public final int frameRate;
    public final int backgroundColor;
    public boolean locked;
    public boolean paused;
    public double tiltX;
    public double tiltY;
    public float tiltZ;
    public Orientation orientation;
    public int width;
    public int height;

    public Simulation(SurfaceHolder holder, Handler handler) {
        this.holder = holder;
        this.handler = handler;
        LevelActivity activity = LevelActivity.current;
        bubbleDrawable = new BubbleDrawable(activity);
        levelDrawable = new LevelBarDrawable(activity);
        frameRate = activity.getResources().getInteger(TimingResIds.frame_rate);
        backgroundColor = LevelActivity.resolveThemeColor(activity, ColorResIds.background);
        orientation = activity.getOrientation();
        handler.post(this);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        updateLayout();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        handler.removeCallbacks(this);
        if (!paused) {
            handler.post(this);
        }
    }

    /**
     * Gives the drawables their bounds: the bar is laid along the edge the device stands on, so on
     * a side edge its bounds are the surface turned by a quarter.
     */
    public void updateLayout() {
        bubbleDrawable.setBoundsAndUpdate(orientation, 0, 0, width, height);
        if (orientation == Orientation.LEFT || orientation == Orientation.RIGHT) {
            int left = (width - height) / 2;
            int top = (height - width) / 2;
            levelDrawable.setBoundsAndUpdate(orientation, left, top, left + height, top + width);
        } else {
            levelDrawable.setBoundsAndUpdate(orientation, 0, 0, width, height);
        }
    }

    @Override
    public void run() {
        update();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            try {
                draw(canvas);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
        if (!paused) {
            handler.postDelayed(this, frameRate);
        }
    }

    /**
     * The bubble moves to the higher side: flat, by the tilt about each screen axis; on an edge, by
     * the tilt along that edge as the user sees it.
     */
    public void update() {
        if (orientation == Orientation.LANDING) {
            double x = ratio(Math.toDegrees(Math.atan2(tiltX, tiltZ)));
            double y = ratio(-Math.toDegrees(Math.atan2(tiltY, tiltZ)));
            double length = Math.hypot(x, y);
            if (length > 1) {
                x /= length;
                y /= length;
            }
            bubbleDrawable.bubbleOffsetX = x;
            bubbleDrawable.bubbleOffsetY = y;
            bubbleDrawable.angle = Math.atan2(x, y);
            bubbleDrawable.tiltAngle = (float) -Math.toDegrees(Math.atan2(x, -y));
        } else {
            levelDrawable.bubbleRatio = ratio(angle());
        }
    }

    /**
     * The reading in degrees: flat, the tilt from level; on an edge, the tilt along that edge.
     */
    public double angle() {
        switch (orientation) {
            case LANDING: return Math.toDegrees(Math.atan2(Math.hypot(tiltX, tiltY), tiltZ));
            case TOP: return Math.toDegrees(Math.atan2(tiltX, tiltY));
            case BOTTOM: return Math.toDegrees(Math.atan2(-tiltX, -tiltY));
            case LEFT: return Math.toDegrees(Math.atan2(-tiltY, tiltX));
            default: return Math.toDegrees(Math.atan2(tiltY, -tiltX));
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (orientation == Orientation.LANDING) {
            bubbleDrawable.draw(canvas);
            return;
        }
        canvas.save();
        switch (orientation) {
            case BOTTOM: canvas.rotate(180, width / 2f, height / 2f); break;
            case LEFT: canvas.rotate(90, width / 2f, height / 2f); break;
            case RIGHT: canvas.rotate(-90, width / 2f, height / 2f); break;
            default: break;
        }
        levelDrawable.draw(canvas);
        canvas.restore();
    }

    public static double ratio(double degrees) {
        return Math.max(-1d, Math.min(1d, degrees / MAX_TILT));
    }
}
