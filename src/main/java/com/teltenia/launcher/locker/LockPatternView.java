/*
 * Turns touches on a square view into an ordered list of grid dots and draws them. A stroke from
 * ACTION_DOWN to ACTION_UP adds each dot the finger passes close to, at most once, and hands a
 * copy of the list to the listener when the finger lifts. setDisplayMode only changes the colour,
 * and a new stroke or clearPattern resets it. All geometry comes from the view's width alone: each
 * dot sits at the centre of one third of it.
 */
package com.teltenia.launcher.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a pattern by joining dots with one stroke. The listener hears when a
 * stroke starts, when the pattern is cleared and which dots a finished stroke joined, in order.
 */
public class LockPatternView extends View {

    /** A dot of the grid. */
    public static final class Cell {
        public final int row;
        public final int column;

        /**
         * Every dot is created once here, so Cell.of always returns the same object, and
         * List.contains finds repeats by identity because Cell has no equals; a row or column
         * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    /** How the drawn pattern shows: as drawn, as being played back, or as wrong. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * These are the dots of the current stroke, in the order they were reached, with no repeats.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * This is true between ACTION_DOWN and ACTION_UP, and while it holds, onDraw draws a line from
     * the last dot to the finger at mTouchX, mTouchY.
     */
    private boolean mDrawing;
    private float mTouchX;
    private float mTouchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        // The listener is told as well, so a caller that clears from onPatternDetected gets
        // onPatternCleared back.
        mPattern.clear();
        mDrawing = false;
        mDisplayMode = DisplayMode.Correct;
        invalidate();
        if (mListener != null) {
            mListener.onPatternCleared();
        }
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Turning input off leaves the shown pattern as it is; only new touches stop.
     */
    public void disableInput() {
        mInputEnabled = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The smaller side is used so the 3x3 grid is square, and cellSize reads only the width.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return getWidth() / 3f;
    }

    private float centerOf(int index) {
        return (index + 0.5f) * cellSize();
    }

    /** The dot under a point, if the point is near enough to its centre. */
    private Cell cellAt(float x, float y) {
        // For example, at width 300 the cells are 100 px with centres at 50, 150 and 250; the
        // point (120, 40) falls in row 0, column 1, 31.6 px from (150, 50), inside the 35 px
        // radius, so it hits. The int cast rounds towards zero, so small negative coordinates land
        // on index 0 and are then turned away by the distance test.
        int column = (int) (x / cellSize());
        int row = (int) (y / cellSize());
        if (row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x - centerOf(column), y - centerOf(row)) > cellSize() * 0.35f) {
            return null;
        }
        return Cell.of(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views while input is off.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke always starts empty and in the normal colour, whatever a wrong
                // attempt left on screen.
                mPattern.clear();
                mDisplayMode = DisplayMode.Correct;
                mDrawing = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positions batched since the last event are replayed, so a fast stroke still
                // catches the dots it crossed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(mTouchX, mTouchY);
                mDrawing = false;
                // A tap that joined no dot reports nothing, and the listener gets its own copy, so
                // clearing mPattern later doesn't change what it holds.
                if (mListener != null && !mPattern.isEmpty()) {
                    mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away and reported as cleared, never as detected.
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A point near no dot, or near a dot already used, adds nothing, and dots the finger skips
     * between samples are not filled in.
     */
    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell != null && !mPattern.contains(cell)) {
            mPattern.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x21, 0x96, 0xF3);
        // One tenth of a cell serves as both the line width and the dot radius, for example 10 px
        // in a 100 px cell.
        float radius = cellSize() * 0.1f;
        mPaint.setStrokeWidth(radius);
        mPaint.setColor(color);
        // Lines are drawn first and dots after, so every dot is drawn over the lines that meet it.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerOf(from.column), centerOf(from.row), centerOf(to.column), centerOf(to.row), mPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerOf(last.column), centerOf(last.row), mTouchX, mTouchY, mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Dots in the pattern take the line colour, which is red when wrong, and the rest
                // are gray.
                mPaint.setColor(mPattern.contains(Cell.of(row, column)) ? color : Color.GRAY);
                canvas.drawCircle(centerOf(column), centerOf(row), radius, mPaint);
            }
        }
    }
}
