/*
 * Draws a one-axis tube level: a horizontal liquid body shaded top to bottom, a half-oval bubble,
 * a vertical marker line, two end caps and two fixed guide bars beside the centre. updatePosition
 * picks the marker ratio for the given orientation and sizes the tube from the bounds, keeping its
 * height 0.15 of its width, then rebuilds the two linear gradients. draw places the bubble and
 * marker from bubbleRatio and markerRatio, and draws everything around the bounds centre.
 */
package app.level.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.Map;

import app.orientation.Orientation;
import app.resource.ids.ColorResIds;
import app.resource.ids.DimenResIds;
import net.quataro.bubblelevel.LevelActivity;

public class LevelBarDrawable extends BaseLevelDrawable {
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint liquidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Shape bodyShape = new RectShape();
    public float levelSize;
    public float levelWidth;
    public int borderColor;
    public int borderReflectColor;
    public int liquidColor;
    public int liquidReflectColor;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bubbleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Shape bubbleShape = new OvalShape();
    public final Shape bubbleBorderShape = new OvalShape();
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All five orientations start at 0, which puts the marker in the middle. updatePosition
     * unboxes the looked-up value, so an orientation missing from the map throws
     * NullPointerException.
     */
    public final Map<Orientation, Double> markerRatioByOrientation = new EnumMap<>(Orientation.class);
    public double markerRatio;
    /**
     * Fraction of the travel ((levelWidth − levelSize) / 2 − borderWidth). At 0 the item is
     * centred. At 1 the bubble's right edge meets the inner face of the right end cap.
     */
    public double bubbleRatio;
    public final int markerSpacing;
    public final int markerThickness;
    public final int borderWidth;

    public LevelBarDrawable(@NonNull Context context) {
        borderPaint.setStyle(Paint.Style.FILL);
        liquidPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStyle(Paint.Style.FILL);
        bubbleBorderPaint.setStyle(Paint.Style.FILL);
        borderWidth = LevelActivity.current
                        .getResources()
                        .getDimensionPixelSize(DimenResIds.level1d_border_width);
        markerSpacing = LevelActivity.current
             .getResources()
             .getDimensionPixelSize(DimenResIds.marker_spacing);
        markerThickness = LevelActivity.current
              .getResources()
              .getDimensionPixelSize(DimenResIds.marker_thickness);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(markerThickness);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
        markerRatioByOrientation.put(Orientation.TOP, 0d);
        markerRatioByOrientation.put(Orientation.BOTTOM, 0d);
        markerRatioByOrientation.put(Orientation.RIGHT, 0d);
        markerRatioByOrientation.put(Orientation.LEFT, 0d);
        markerRatioByOrientation.put(Orientation.LANDING, 0d);
        borderColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_border);
        borderReflectColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_border_reflect);
        liquidColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_liquid);
        liquidReflectColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_liquid_reflect);
        backgroundPaint.setColor(LevelActivity.resolveThemeColor(context, ColorResIds.background));
        bubbleBorderPaint.setColor(LevelActivity.resolveThemeColor(context, ColorResIds.bubble_border));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updatePosition(Orientation orientation) {
        markerRatio = markerRatioByOrientation.get(orientation);
        // Width 1080 with borderWidth 10 gives round(1060 × 0.15) = 159 and levelWidth 1060. If
        // the height is smaller, for example 100, the height wins and levelWidth becomes 666.67.
        levelSize = Math.min(getBounds().height(),
                Math.round((getBounds().width() - borderWidth * 2) * 0.15f));
        levelWidth = (levelSize / 0.15f);
        bodyShape.resize(levelWidth, levelSize);
        // The gradients run vertically across levelSize in the shape's local space, putting a
        // highlight band along the tube's middle. The borders reuse this paint after only a
        // vertical translate, so they line up with the body.
        borderPaint.setShader(new LinearGradient(0, 0, 0, levelSize,
                new int[]{borderColor, borderReflectColor, borderColor},
                new float[]{0, .5f, 1},
                Shader.TileMode.CLAMP)
        );
        liquidPaint.setShader(new LinearGradient(0, 0, 0, levelSize,
                new int[]{liquidColor, liquidReflectColor, liquidColor},
                new float[]{0, .5f, 1},
                Shader.TileMode.CLAMP)
        );
        bubbleBorderShape.resize(levelSize, levelSize);
        // The inner oval is 90% as tall as the border oval, leaving a strip of border colour along
        // the bottom of the visible half.
        bubbleShape.resize(levelSize, 0.9f * levelSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draw liquid
        canvas.save();
        canvas.translate(
                getBounds().left + (getBounds().width() - levelWidth) / 2,
                getBounds().top + (getBounds().height() - levelSize) / 2);
        bodyShape.draw(canvas, liquidPaint);
        canvas.restore();

        // Draw bubble
        canvas.save();
        // The oval spans levelSize above the centre line. The clip keeps only its lower half, so
        // the bubble fills the upper half of the tube.
        canvas.translate((float) (bubbleRatio *
                        (((levelWidth - levelSize) / 2) - borderWidth)
                        + (getBounds().centerX() - levelSize / 2)),
                getBounds().centerY() - levelSize);
        canvas.clipRect(0, levelSize / 2, levelSize, levelSize);
        bubbleBorderShape.draw(canvas, bubbleBorderPaint);
        bubbleShape.draw(canvas, backgroundPaint);
        canvas.restore();

        // Draw marker
        canvas.save();
        // The marker travels as far as the bubble's center, so it stays inside the tube.
        canvas.translate((float) (markerRatio *
                        (((levelWidth - levelSize) / 2) - borderWidth)
                        + getBounds().centerX()),
                getBounds().centerY() + markerSpacing + borderWidth);
        // The line starts markerSpacing + borderWidth below the centre line. It stops the same
        // distance above the tube's bottom edge: centreY + levelSize/2 − (markerSpacing +
        // borderWidth).
        canvas.drawLine(0, 0, 0, levelSize / 2 - (markerSpacing + borderWidth) * 2, markerPaint);
        canvas.restore();

        // Draw borders
        canvas.save();
        // Only y is shifted, because the rectangles below compute x directly from the bounds
        // centre.
        canvas.translate(0, getBounds().top + (getBounds().height() - levelSize) / 2);
        // End caps of borderWidth at each end of the body, matching the inset used for the
        // bubble's travel.
        canvas.drawRect(
                getBounds().centerX() - levelWidth / 2,
                0,
                getBounds().centerX() - levelWidth / 2 + borderWidth,
                levelSize,
                borderPaint
        );
        canvas.drawRect(
                getBounds().centerX() + levelWidth / 2 - borderWidth,
                0,
                getBounds().centerX() + levelWidth / 2,
                levelSize,
                borderPaint
        );
        // Fixed bars of markerThickness, set markerSpacing outside where a centred bubble's edges
        // fall, so they frame the level position.
        canvas.drawRect(
                getBounds().centerX() - levelSize / 2 - markerThickness - markerSpacing,
                0,
                getBounds().centerX() - levelSize / 2 - markerSpacing,
                levelSize,
                borderPaint
        );
        canvas.drawRect(
                getBounds().centerX() + levelSize / 2 + markerSpacing,
                0,
                getBounds().centerX() + levelSize / 2 + markerThickness + markerSpacing,
                levelSize,
                borderPaint
        );
        canvas.restore();
    }
}
