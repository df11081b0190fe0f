/*
 * Draws usage durations as a donut chart: one wedge per entry in list order, each labelled with
 * its app's name. Small trailing shares are merged into one Others wedge, and the white centre
 * shows the total in hours and minutes. setData keeps the parallel lists, sums the durations and
 * turns each into an angle; onDraw lays those angles out clockwise from the top. When animation is
 * requested, RingAnimationTask raises sweepProgress step by step on its own thread and posts
 * messages to RingRedrawHandler, which invalidates the view. Each frame scales every start and
 * sweep angle by sweepProgress / animSteps.
 */
package com.example.application.usetime.View;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.example.application.usetime.R;
import com.example.application.usetime.utils.TimeFormatter;

import java.util.ArrayList;

public class AnnularView extends View {

    private Context context;
    /**
     * Hold the wedge currently being drawn in onDraw. drawLabel reads them to pick the label's
     * side, so they must be set before it is called.
     */
    private Float sliceStartAngle = 0.0F;
    private Float sliceSweepAngle = 0.0F;
    private Paint fillPaint;
    private Paint dividerPaint;
    private Paint outlinePaint;
    private Paint centerTextPaint;
    private Paint labelPaint;
    private Rect textBounds;
    private int sliceColor;
    /**
     * Indexed by wedge position. The eleven entries cover up to ten individual wedges plus the
     * Others wedge, whose colour index is visibleCount.
     */
    private String[] sliceColors = new String[]{"#FF5885C1", "#FFB14643", "#FFECB831", "#FF319A6E", "#FF884F90", "#FFE27F61", "#FF29A9B5",
            "#FF9EA449", "#FF04F414", "#FFEDD606", "#cccccc"};
    /**
     * Frame counter from 1 to animSteps, written by the animation thread and read in onDraw. For
     * example, 75 of 150 draws every wedge at half its start and sweep angle.
     */
    int sweepProgress = 1;
    int animSteps = 150;
    /**
     * Milliseconds slept between frames. The animation task increases it near the end, and the
     * larger value stays on the view.
     */
    int frameDelayMs = 5;
    /**
     * One angle in degrees per duration, in list order. They sum to 360 when the total is
     * positive.
     */
    private Float[] sliceAngles;
    private float otherAngle;
    /**
     * The animation thread reads this on each step; false ends its loop.
     */
    Boolean animating = false;
    private float diameter;
    private float radius;
    private int ringWidth;
    private int viewWidth;
    private int viewHeight;
    /**
     * Created with the view; setData starts it when animate is true.
     */
    private Thread animThread = new Thread(new RingAnimationTask(this));

    ArrayList<Integer> sliceUids;
    ArrayList<Long> sliceDurations;
    ArrayList<String> slicePackages;
    /**
     * Bound to the looper of the thread that builds the view, so invalidate calls from the
     * animation thread's messages run there.
     */
    Handler redrawHandler = new RingRedrawHandler(this);
    private long totalDuration;
    private int totalMinutes;
    /**
     * Number of wedges drawn individually before the Others wedge. onDraw lowers it to the index
     * of the first wedge below 17 degrees.
     */
    private int visibleCount = 10;

    public AnnularView(Context aContext) {
        super(aContext);
        this.context = aContext;

        setPaintProperties();
    }

    /**
     * Layout inflation calls this constructor.
     */
    public AnnularView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        this.context = context;

        setPaintProperties();
    }

    /**
     * Builds the paints for each constructor. fillPaint's colour is changed for every wedge and
     * for the centre disc. The outline paint strokes wedges in white. The two text paints take
     * sizes converted from sp.
     */
    private void setPaintProperties() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(5);
        dividerPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        final float OUTLINE_STROKE_WIDTH = 2.2F;
        outlinePaint.setStrokeWidth(OUTLINE_STROKE_WIDTH);
        outlinePaint.setAntiAlias(true);

        centerTextPaint = new Paint();
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setTextSize(TimeFormatter.spToPx(context, 38.0F));
        centerTextPaint.setAntiAlias(true);
        final float TEXT_STROKE_WIDTH = 0.8F;
        centerTextPaint.setStrokeWidth(TEXT_STROKE_WIDTH);
        textBounds = new Rect();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(TimeFormatter.spToPx(context, 28.0F));
        labelPaint.setColor(context.getResources().getColor(R.color.label_text));
        labelPaint.setAntiAlias(true);
        final float LABEL_STROKE_WIDTH = 2.0F;
        labelPaint.setStrokeWidth(LABEL_STROKE_WIDTH);
    }

    private void drawSlice(Canvas canvas, RectF area, float startAngle, float sweepAngle,
                           int color) {
        Path path = new Path();

        path.moveTo((float)Math.cos(Math.toRadians(startAngle)) * diameter / 4.0F,
                (float)Math.sin(Math.toRadians(startAngle)) * diameter / 4.0F);
        path.lineTo((float)Math.cos(Math.toRadians(startAngle)) * (radius + ringWidth),
                (float)Math.sin(Math.toRadians(startAngle)) * (radius + ringWidth));

        RectF rect = new RectF(-(radius + ringWidth), -(radius + ringWidth),
                radius + ringWidth, radius + ringWidth);

        path.addArc(rect, startAngle, sweepAngle);

        path.lineTo((float)Math.cos(Math.toRadians(startAngle)) * diameter / 4.0F,
                (float)Math.sin(Math.toRadians(startAngle)) * diameter / 4.0F);
        path.close();
        path.computeBounds(rect, true);
        fillPaint.setColor(color);
        // useCenter true draws a pie wedge reaching the centre. The white disc drawn later in
        // onDraw covers the inner part, which leaves a ring.
        canvas.drawArc(area, startAngle, sweepAngle, true, fillPaint);
        // The white stroke around each wedge separates it from its neighbours.
        canvas.drawArc(area, startAngle, sweepAngle, true, outlinePaint);
    }

    /**
     * Picks the label's side from the current wedge. The test (180 − start) > (start + sweep) is
     * the same as the middle angle start + sweep/2 being below 90, that is, on the right half.
     * Those labels start at the anchor. All other labels end at the anchor and are moved down by
     * halfHeight. For example, start 60 and sweep 60 give a middle of 90, so the text goes left of
     * the anchor.
     */
    private void drawLabel(Canvas canvas, String label, Float x, Float y) {
        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
        float width = labelPaint.measureText(label);
        int height = -labelPaint.getFontMetricsInt().descent;
        // halfHeight is half the line height (bottom − top) minus the descent: the downward shift
        // for labels placed left of their anchor.
        int halfHeight = ((-labelPaint.getFontMetricsInt().top
                + labelPaint.getFontMetricsInt().bottom) / 2) + height;

        if (sliceStartAngle < 90) {
            if (sliceStartAngle + sliceSweepAngle > 90) {
                if ((180 - sliceStartAngle) > (sliceStartAngle + sliceSweepAngle)) {
                    canvas.drawText(label, x, y, labelPaint);
                } else {
                    canvas.drawText(label, -width + x, halfHeight + y, labelPaint);
                }
            } else {
                canvas.drawText(label, x, y, labelPaint);
            }
        } else {
            canvas.drawText(label, -width + x, halfHeight + y, labelPaint);
        }
    }

    /**
     * Both lines are centred on x = 0 by shifting each left by half its measured width. The first
     * uses the large centre paint with its baseline raised by the descent, so it sits just above
     * the centre. The second uses the label paint and sits one centre-paint line height lower,
     * again less the descent.
     */
    private void drawCenterText(Canvas canvas, String line1, String line2) {
        centerTextPaint.getTextBounds(line1, 0, line1.length(), textBounds);
        float width1 = centerTextPaint.measureText(line1);
        int halfHeight1 = -centerTextPaint.getFontMetricsInt().descent;
        labelPaint.getTextBounds(line1, 0, line2.length(), textBounds);
        float width2 = labelPaint.measureText(line2);
        int halfHeight2 = -centerTextPaint.getFontMetricsInt().descent;
        int fontHeight = (centerTextPaint.getFontMetricsInt().bottom
                - centerTextPaint.getFontMetricsInt().top) + halfHeight2;

        canvas.drawText(line1, -width1 / 2.0F, halfHeight1, centerTextPaint);
        canvas.drawText(line2, -width2 / 2.0F, fontHeight, labelPaint);
    }

    public final void showAllSlices() {
        // Up to ten slices are drawn on their own, the rest go into "Others"
        visibleCount = 10;
        // onDraw may have lowered visibleCount. Resetting it before invalidate makes the next draw
        // test every wedge again.
        invalidate();
    }

    /**
     * Keeps references to the given lists. Each call sums its own total. Without animation the
     * ring is drawn whole at once.
     */
    public final void setData(ArrayList<Integer> uids, ArrayList<Long> durations,
                              ArrayList<String> packageNames, Boolean animate) {
        sliceUids = uids;
        sliceDurations = durations;
        slicePackages = packageNames;

        try {
            if (sliceAngles == null || sliceAngles.length != durations.size()) {
                // Sized anew whenever the list passed in has another size.
                sliceAngles = new Float[durations.size()];
            }

            // The total is treated as milliseconds, and totalMinutes truncates: for example,
            // 5,430,000 ms gives 90 minutes.
            totalDuration = 0L;
            for (int i = 0; i < durations.size(); i++) {
                totalDuration += durations.get(i);
            }
            totalMinutes = (int) (totalDuration / 60000L);

            for (int i = 0; i < durations.size(); i++) {
                // Each angle is its share of 360; durations of 30 and 90 minutes give 90 and 270
                // degrees. Because this is float division, a zero total gives NaN angles rather
                // than an exception.
                sliceAngles[i] = (float) durations.get(i) / totalDuration * 360.0F;
            }
            // Set before the thread starts, because the animation loop stops as soon as it reads
            // false.
            animating = animate;
            if (animate) {
                animThread.start();
            } else {
                // Jumps straight to the last frame so that onDraw scales the angles by 1.
                sweepProgress = animSteps;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin to the view centre; every wedge, label and text position below is
        // relative to it.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        float startAngle;
        float labelCenterAngle;

        // Until setData has run, only the translate happens.
        if (sliceAngles != null) {
            RectF rect = new RectF();
            startAngle = 0.0F;
            // Label anchors are placed 0.4 × labelRadius from the centre along each wedge's middle
            // angle.
            float labelRadius = diameter + TimeFormatter.dpToPx(context, 200.0F);
            // Draws no more wedges than there are durations, and no more than visibleCount.
            int sliceCount = visibleCount < sliceDurations.size() ? visibleCount
                                                                   : sliceDurations.size();

            for (int i = 0; i < sliceCount; i++) {

                ///////////// Calculating and drawing slice positions and angles //////////////////
                if (i > 0) {
                    // Wedges are laid end to end clockwise, the first starting at −90 degrees, the
                    // top.
                    startAngle = startAngle + sliceAngles[i - 1];
                } else {
                    startAngle = -90.0F;
                }
                sliceStartAngle = startAngle;
                sliceSweepAngle = sliceAngles[i];

                // The first wedge under 17 degrees ends the loop and sets visibleCount to its
                // index, so that wedge and all later entries go into Others whatever their size.
                // For example, angles 200, 100, 40, 15 and 5 give three wedges and a 20-degree
                // Others wedge from 250.
                if (sliceSweepAngle >= 17.0F) { // To check if the slice is too small to render
                    sliceColor = Color.parseColor(sliceColors[i]);
                    // Start and sweep are both scaled, so during animation each wedge grows from
                    // nothing while its start moves from 0 towards its final angle.
                    Float angle = sliceStartAngle * sweepProgress / animSteps;
                    Float sweepAngle = sliceSweepAngle * sweepProgress / animSteps;

                    rect.set(-radius, -radius, radius, radius);

                    drawSlice(canvas, rect, angle, sweepAngle, sliceColor);

                    ///////// Add application names to their respective slices //////////////
                    PackageManager manager = context.getPackageManager();
                    try {
                        // The label is the installed app's name. If the package is not found, the
                        // exception is only logged and the wedge stays unlabelled.
                        ApplicationInfo info = manager.getApplicationInfo(slicePackages.get(i),
                                PackageManager.GET_META_DATA);
                        String appName = manager.getApplicationLabel(info).toString();

                        // Names of 12 characters or more are cut to their first 10 plus "...", so
                        // a 15-character name shows as 13 characters.
                        if (appName.length() < 12) {
                            labelCenterAngle = sliceStartAngle + sliceSweepAngle / 2.0F;
                            drawLabel(canvas, appName, (float)Math.cos(Math.toRadians(labelCenterAngle))
                                      * labelRadius * 4.0F / 10.0F,
                                      (float)Math.sin(Math.toRadians(labelCenterAngle)) *
                                      labelRadius * 4.0F / 10.0F);
                        } else {
                            labelCenterAngle = sliceStartAngle + sliceSweepAngle / 2.0F;
                            drawLabel(canvas, appName.substring(0, 10) + "...",
                                      (float)Math.cos(Math.toRadians(labelCenterAngle))
                                      * labelRadius * 4.0F / 10.0F,
                                      (float)Math.sin(Math.toRadians(labelCenterAngle))
                                      * labelRadius * 4.0F / 10.0F);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The lowered count is kept, so later frames use it until showAllSlices resets
                    // it.
                    visibleCount = i;
                    break;
                }
            }

            if (visibleCount < sliceDurations.size()) {// Last total slice of other applications
                // Recomputed on every draw by summing the angles from visibleCount to the end of
                // the list.
                otherAngle = 0.0F;
                for (int k = visibleCount; k < sliceDurations.size(); k++) {
                    otherAngle += sliceAngles[k];
                }
                // Ends where the ring ends, at 270° (-90° + 360°), so it starts where the last
                // individual slice ends, or at the top when there is none.
                sliceStartAngle = 270.0F - otherAngle;
                sliceSweepAngle = otherAngle;
                // visibleCount is at most 10 here, which stays within the eleven colours.
                sliceColor = Color.parseColor(sliceColors[visibleCount]);
                Float angle = sliceStartAngle * sweepProgress / animSteps;
                Float sweepAngle = sliceSweepAngle * sweepProgress / animSteps;
                rect.set(-radius, -radius, radius, radius);
                drawSlice(canvas, rect, angle, sweepAngle, sliceColor);
                labelCenterAngle = sliceStartAngle + sliceSweepAngle / 2.0F;
                drawLabel(canvas, "Others",
                          (float)Math.cos(Math.toRadians(labelCenterAngle)) * labelRadius * 4.0F / 10.0F,
                          (float)Math.sin(Math.toRadians(labelCenterAngle)) * labelRadius * 4.0F / 10.0F);
            }

            //////////////// Display text in the centre of the donut chart //////////////////
            fillPaint.setColor(Color.WHITE);
            float outerRadius = 3.0F * diameter / 10.0F;

            // White disc of radius 0.3 × 1.58 × diameter, about 0.474 × diameter. With 412 px that
            // is about 195 px against a 206 px wedge radius.
            canvas.drawCircle(0.0F, 0.0F, outerRadius * 1.58F, fillPaint);
            // Totals over 60 minutes show as hours and minutes, for example 135 as "2 hr 15 min";
            // exactly 60 stays "60 min".
            if (totalMinutes > 60) {
                drawCenterText(canvas, totalMinutes / 60 + " hr " + totalMinutes % 60 + " min",
                               "Today");
            } else {
                drawCenterText(canvas, totalMinutes + " min", "Today");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used whatever the measure mode, and onDraw centres the chart on
        // half of them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Sizes are fixed in px: diameter 412, radius 206, ring width 60. Only the view size comes
        // from the measure specs.
        diameter = TimeFormatter.dpToPx(context, 412.0F);
        radius = diameter / 2.0F;
        ringWidth = TimeFormatter.dpToPx(context, 60.0F);
    }
}
