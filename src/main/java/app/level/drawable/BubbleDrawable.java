/*
 * Draws a two-axis bubble level: a shaded round vial with a ring, a small bubble moved off the
 * centre, a fixed centre circle, a moving cross, a short angle tick on the rim and a dashed guide
 * line rotated by tiltAngle. The constructor fixes paint styles, stroke widths and theme colours.
 * updatePosition derives outerSize and innerSize from the bounds and rebuilds the radial
 * gradients. draw combines those sizes with the public offset, cross, angle and tilt fields, which
 * it reads on every call.
 */
package app.level.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

import androidx.annotation.NonNull;

import app.orientation.Orientation;
import app.resource.ids.ColorResIds;
import app.resource.ids.DimenResIds;
import net.quataro.bubblelevel.LevelActivity;

public class BubbleDrawable extends BaseLevelDrawable {
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint anglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final OvalShape outerRingShape = new OvalShape();
    public final OvalShape outerFillShape = new OvalShape();
    public final Paint innerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final OvalShape innerRingShape = new OvalShape();
    public final OvalShape innerFillShape = new OvalShape();
    public final OvalShape centerShape = new OvalShape();
    /**
     * Read once at construction through the static LevelActivity.current, which must be non-null
     * before this drawable is created. markerSpacing widens the centre circle and sets where each
     * cross arm ends.
     */
    public final int markerSpacing = LevelActivity.current
            .getResources()
            .getDimensionPixelSize(DimenResIds.marker_spacing);
    /**
     * Ring stroke width. It also shortens the bubble's travel and enlarges the centre circle.
     */
    public final int borderWidth = LevelActivity.current
            .getResources()
            .getDimensionPixelSize(DimenResIds.level2d_border_width);
    /**
     * Bubble diameter, set to 15% of outerSize and rounded. outerSize is the vial diameter.
     */
    public float innerSize;
    /**
     * In degrees. It is negated and passed to canvas.rotate, so 0 leaves the dashed line pointing
     * straight up from the centre.
     */
    public float tiltAngle;
    public float outerSize;
    /**
     * Fraction of spaceSize. At 0 the bubble is centred, and at 1 its right edge sits borderWidth
     * inside the vial's outer edge.
     */
    public double bubbleOffsetX;
    public int liquidReflectColor;
    public int liquidColor;
    public int bubbleReflectColor;
    public int bubbleBorderColor;
    public double bubbleOffsetY;
    /**
     * Scaled by the same spaceSize as the bubble offsets, but measured from the centre itself
     * rather than from the bubble's top-left corner.
     */
    public double crossX;
    public double crossY;
    /**
     * In radians, with sin giving x and cos giving y. At 0 the tick sits straight below the
     * centre, and at π/2 it sits to the right.
     */
    public double angle;

    public BubbleDrawable(@NonNull Context context) {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(borderWidth);
        outerFillPaint.setStyle(Paint.Style.FILL);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setStrokeWidth(LevelActivity.current
                                     .getResources()
                                     .getDimensionPixelSize(DimenResIds.bubble_padding));
        innerFillPaint.setStyle(Paint.Style.FILL);
        centerBorderPaint.setStyle(Paint.Style.STROKE);
        centerBorderPaint.setStrokeWidth(LevelActivity.current
               .getResources()
               .getDimensionPixelSize(DimenResIds.marker_thickness));
        anglePaint.setStyle(Paint.Style.STROKE);
        anglePaint.setStrokeWidth(LevelActivity.current
                .getResources()
                .getDimensionPixelSize(DimenResIds.angle_thickness));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(LevelActivity.current
                .getResources()
                .getDimensionPixelSize(DimenResIds.angle_thickness));
        // Dash and gap both equal the stroke width, giving an even on/off pattern.
        guidePaint.setPathEffect(new DashPathEffect(
                new float[]{guidePaint.getStrokeWidth(), guidePaint.getStrokeWidth()}, 0));
        crossPaint.setStyle(Paint.Style.FILL);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setStrokeWidth(LevelActivity.current
                .getResources()
                .getDimensionPixelSize(DimenResIds.marker_thickness));
        // These colours are kept in fields because updatePosition needs them to rebuild the
        // gradients whenever the size changes.
        liquidReflectColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_liquid_reflect);
        liquidColor = LevelActivity.resolveThemeColor(context, ColorResIds.level_liquid);
        bubbleReflectColor = LevelActivity.resolveThemeColor(context, ColorResIds.bubble_reflect);
        bubbleBorderColor = LevelActivity.resolveThemeColor(context, ColorResIds.bubble_border);
        ringPaint.setColor(LevelActivity.resolveThemeColor(context, ColorResIds.level_border));
        innerBorderPaint.setColor(bubbleBorderColor);
        innerFillPaint.setColor(LevelActivity.resolveThemeColor(context, ColorResIds.background));
        crossPaint.setColor(LevelActivity.resolveThemeColor(context, ColorResIds.marker_stroke));
        outerFillPaint.setColor(liquidColor);
        innerFillPaint.setColor(liquidReflectColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updatePosition(Orientation orientation) {
        // Bounds of 1080×1500 give outerSize 1080 and innerSize round(162.0) = 162.
        outerSize = Math.min(getBounds().width(), getBounds().height());
        innerSize = Math.round(0.15d * outerSize);
        outerFillShape.resize(outerSize, outerSize);
        outerRingShape.resize(outerSize, outerSize);
        // RadialGradient rejects a radius of zero or less, so empty bounds leave the previous
        // shader in place.
        if (outerSize > 0) {
            // Puts the highlight a third of the way in from the shape's top-left corner. For 1080
            // that point is (360, 360), and the radius of 1080 covers the whole circle.
            float radius = outerSize / 3f;
            outerFillPaint.setShader(
                    new RadialGradient(radius, radius, outerSize, liquidReflectColor, liquidColor, Shader.TileMode.CLAMP));
        }
        innerFillShape.resize(innerSize, innerSize);
        innerRingShape.resize(innerSize, innerSize);
        if (innerSize > 0) {
            float radius = innerSize / 3f;
            innerFillPaint.setShader(
                    new RadialGradient(radius, radius, innerSize, bubbleReflectColor,
                            bubbleBorderColor, Shader.TileMode.CLAMP)
            );
        }
        // The centre circle is the bubble size plus the spacing and the border width. With
        // innerSize 162 it is 162 + markerSpacing + borderWidth.
        centerShape.resize(innerSize + markerSpacing + borderWidth,
                innerSize + markerSpacing + borderWidth
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Outer circle
        canvas.save();
        // Centres the square vial inside possibly non-square bounds. Bounds of 1080×1500 at the
        // origin shift it down by (1500 − 1080) / 2 = 210.
        canvas.translate(
                getBounds().left + (getBounds().width() - outerSize) / 2,
                getBounds().top + (getBounds().height() - outerSize) / 2
        );
        outerFillShape.draw(canvas, outerFillPaint);
        outerRingShape.draw(canvas, ringPaint);
        canvas.restore();
        // Inner circle
        canvas.save();
        // Free travel for the bubble's centre. With outerSize 1080, innerSize 162 and borderWidth
        // 10 it is 459 − 10 = 449.
        float spaceSize = (outerSize - innerSize) / 2 - borderWidth;
        canvas.translate(
                (float) (bubbleOffsetX * spaceSize + (getBounds().centerX() - innerSize / 2)),
                (float) (bubbleOffsetY * spaceSize + (getBounds().centerY() - innerSize / 2))
        );
        innerFillShape.draw(canvas, innerFillPaint);
        innerRingShape.draw(canvas, innerBorderPaint);
        canvas.restore();
        // Center
        canvas.save();
        canvas.translate(
                getBounds().centerX() - centerShape.getWidth() / 2,
                getBounds().centerY() - centerShape.getHeight() / 2
        );
        centerShape.draw(canvas, centerBorderPaint);
        canvas.restore();
        // Cross
        canvas.save();
        // The cross moves by the same spaceSize scale as the bubble, so equal cross and offset
        // values place them on the same spot.
        canvas.translate(
                (float) (crossX * spaceSize + getBounds().centerX()),
                (float) (crossY * spaceSize + getBounds().centerY())
        );
        // Four arms each run from innerSize/4 out to markerSpacing, leaving an open centre. With
        // innerSize 162 the gap is 40.5 px on each side.
        canvas.drawLine(-innerSize / 4f, 0, -markerSpacing, 0, crossPaint);
        canvas.drawLine(innerSize / 4f, 0, markerSpacing, 0, crossPaint);
        canvas.drawLine(0, -innerSize / 4f, 0, -markerSpacing, crossPaint);
        canvas.drawLine(0, innerSize / 4f, 0, markerSpacing, crossPaint);
        canvas.restore();
        // Angle bar
        if (bubbleOffsetX != 0 || bubbleOffsetY != 0) {
            canvas.drawLine(
                    (float) (getBounds().centerX() + outerSize / 2 * Math.sin(angle)),
                    (float) (getBounds().centerY() + outerSize / 2 * Math.cos(angle)),
                    (float) (getBounds().centerX() + (outerSize / 2 - innerSize / 4) *
                            Math.sin(angle)),
                    (float) (getBounds().centerY() + (outerSize / 2 - innerSize / 4) *
                            Math.cos(angle)),
                    anglePaint
            );
        }
        // Horizon line
        canvas.save();
        // Rotating about the bounds centre swings the guide line around the vial's middle.
        canvas.rotate(
                -tiltAngle,
                getBounds().centerX(),
                getBounds().centerY()
        );
        // Runs from innerSize/2 + markerSpacing above the centre, which is roughly just outside
        // the centre circle, out to the rim.
        canvas.drawLine(
                getBounds().centerX(),
                getBounds().centerY() - innerSize / 2 - markerSpacing,
                getBounds().centerX(),
                getBounds().centerY() - outerSize / 2,
                guidePaint
        );
        canvas.restore();
    }
}
