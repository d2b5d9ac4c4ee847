/*
 * Surface view for the level display that creates, feeds and tears down a Simulation tied to the
 * lifetime of its surface. The Simulation is built with the view's holder and a Handler when the
 * surface is created. It is resized when the surface changes, paused when window focus is lost and
 * discarded when the surface is destroyed. Every other entry point checks for null, because it can
 * be called while no Simulation exists. Sensor tilt comes in through setTilt, and a touch stores
 * the current bubble position as the new reference mark.
 */
package net.quataro.bubblelevel.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.level.drawable.BubbleDrawable;
import app.level.drawable.LevelBarDrawable;
import app.orientation.Orientation;
import app.consent.simulation.Simulation;

import net.quataro.bubblelevel.LevelActivity;

public class LevelView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    public Simulation simulation;

    public void setTilt(double x, double y, float z) {
        // While the simulation is locked, incoming tilt is ignored and the last stored values stay
        // in place.
        if (simulation != null && !simulation.locked) {
            simulation.tiltX = x;
            simulation.tiltY = y;
            simulation.tiltZ = z;
        }
    }

    public void refreshFromActivity() {
        if (simulation != null) { simulation.setOrientation(LevelActivity.current.getOrientation()); }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (simulation != null) {
            Orientation o = simulation.orientation;
            // Touching recalibrates: the current reading becomes the new reference
            if (o == Orientation.LANDING) {
                BubbleDrawable bubble = simulation.bubbleDrawable;
                bubble.crossX = bubble.bubbleOffsetX;
                bubble.crossY = bubble.bubbleOffsetY;
            } else {
                LevelBarDrawable level = simulation.levelDrawable;
                // The marker is also stored in the map under the current orientation, so each
                // orientation keeps its own calibration.
                level.markerRatioByOrientation.put(o, level.bubbleRatio);
                level.markerRatio = level.bubbleRatio;
            }
        }
        return true;
    }

    public LevelView(Context context, AttributeSet attr) {
        super(context, attr);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        setOnTouchListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocused) {
        if (simulation != null) { simulation.setPaused(!windowFocused); }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (simulation != null) {
            simulation.width = width;
            simulation.height = height;
            simulation.updateLayout();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (simulation == null) {
            simulation = new Simulation(holder, new Handler());
            // Rebuilds the activity's options menu once the simulation exists.
            LevelActivity.current.invalidateOptionsMenu();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (simulation != null) {
            simulation.setPaused(true);
            // Clearing the reference makes the next surfaceCreated build a fresh Simulation.
            simulation = null;
        }
    }
}
