/*
 * Draws a vertical strip of single-character index entries and turns drags over it into the entry
 * under the finger, which it passes to a registered listener. The entries come from the default
 * locale at construction or from changeValue. onSizeChanged and changeValue both recompute the
 * usable height, the per-entry gap and the content height that onDraw and onTouchEvent share.
 * lightRuler sets an inclusive index range that is drawn in the highlight color at full opacity,
 * and a "1" entry is drawn as a bitmap instead of text. Dragging scrolls the content through
 * mTranslateY, which is clamped between zero and the negative overflow.
 */
package com.teltenia.launcher.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsProvider;

import java.util.Locale;

public class RulerView extends View {
    /**
     * Drawer background style read from preferences; "Light" gives a black highlight and any other
     * value gives white.
     */
    String colorStyle;
    private float mFontSize, mValuesHeight, mUsableHeight;
    /**
     * Vertical scroll offset applied in onDraw; onTouchEvent keeps it between mUsableHeight -
     * mValuesHeight and 0.
     */
    private float mTranslateY = 0;
    /**
     * Last touch position converted to content coordinates, that is, with the scroll offset
     * removed; getPosition reports it.
     */
    private float mPositionY = 0;
    /**
     * Drag anchor; each move scrolls by mEndY - mStartY and then moves the anchor to mEndY.
     */
    private float mStartY = 0;
    private float mEndY = 0;
    /**
     * Extra space after each entry that stretches a short list to fill the usable height; it is 0
     * when the entries overflow.
     */
    private float mGap = 0;

    public interface OnRulerChangeListener {
        public void onRulerChange(String ruler);
    }

    private OnRulerChangeListener mListener;

    public RulerView(Context context) {
        super(context);
        initLabelView(context);
        initValues();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabelView(context);
        initValues();
    }

    private String mValues;
    private Paint mTextPaint;
    private Bitmap mSuggestHistroyBitmap;
    /**
     * Static, so it is shared by every instance; when true, a same-name highlight collapses to its
     * start entry.
     */
    public static boolean sSingleLetter = true;
    /**
     * Inclusive highlight range; -1 for both ends matches no index, so nothing is highlighted.
     */
    private int mLightStart = -1;
    private int mLightEnd = -1;
    private PorterDuffColorFilter mBitmapFilter;

    int mDefaultColor = 0;
    int mLightColor = 0;

    private PorterDuffColorFilter mDefalutBitmapFilter;

    /**
     * Must run before initValues, which sets the text size on the paint created here.
     */
    private void initLabelView(Context context) {
        mSuggestHistroyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.history_icon);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        mLightColor = context.getResources().getColor(R.color.gb_contextmenu_text_color);
        mDefaultColor = SettingsProvider.getInt(context, "ui_drawer_color", R.color.ui_drawer_Color);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        colorStyle = prefs.getString("pref_drawer_bg_color_style", "Dark");
        if (TextUtils.equals(colorStyle, "Light")) {
            mLightColor = Color.BLACK;
        } else {
            mLightColor = Color.WHITE;
        }
        // The unhighlighted color is the highlight color at half its alpha, so opaque black or
        // white gives alpha 127.
        mDefaultColor = Color.argb(Color.alpha(mLightColor) / 2, Color.red(mLightColor), Color.green(mLightColor), Color.blue(mLightColor));

        mBitmapFilter = new PorterDuffColorFilter(mLightColor, PorterDuff.Mode.SRC_IN);

        mDefalutBitmapFilter = new PorterDuffColorFilter(Color.argb(100, Color.red(mDefaultColor), Color.green(mDefaultColor), Color.blue(mDefaultColor)), PorterDuff.Mode.SRC_IN);

        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Setting the alpha after setColor replaces the 127, so plain entries are drawn at alpha
        // 100.
        mTextPaint.setAlpha(100);
    }

    /**
     * Replaces the entries, clears the highlight and recomputes the layout from the current
     * height. For example, a usable height of 560 with 28 entries at font 16 gives 448, a gap of
     * 112 / 28 = 4, and a content height of 560. The length check keeps an empty string from
     * dividing by zero.
     */
    public final void changeValue(String colName) {
        this.mValues = colName;
        mTextPaint.setAlpha(100);
        mLightStart = -1;
        mLightEnd = -1;
        StringBuilder str = new StringBuilder().append(mValues);
        this.mValues = new String(str);

        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mValues.length() * mFontSize;
        if ((mValuesHeight < mUsableHeight) && (mValues.length() > 0)) {
            mGap = (mUsableHeight - mValuesHeight) / (mValues.length());
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0;
        }
        invalidate();
    }

    /**
     * Returns {view width, last touch y in content coordinates}, the same x/y int pair shape that
     * RulerViewTextToast.show reads.
     */
    public final int[] getPosition() {
        int[] a = new int[2];

        a[0] = getWidth();
        a[1] = (int) mPositionY;
        return a;
    }

    /**
     * Finds the uppercased start and end in the entries and maps a missing one to index 0. If the
     * start comes after the end, the start resets to 0. For example, with "@#ABC…", start "b" and
     * end "d" highlight indices 3..5. An unchanged range returns early, without a redraw.
     */
    public final void lightRuler(String start, String end, boolean bSameName) {

        int s = mValues.indexOf(start.toUpperCase());
        int e = mValues.indexOf(end.toUpperCase());

        if (s == mLightStart && e == mLightEnd) { return; }

        mLightStart = s == -1 ? 0 : s;
        mLightEnd = e == -1 ? 0 : e;
        if (mLightStart > mLightEnd) {
            mLightStart = 0;
        }
        if (sSingleLetter && bSameName) {
            mLightEnd = mLightStart;
        }
        invalidate();
    }

    DrawFilter mDrawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);

    /**
     * Clips to the padded area, shifts by the scroll offset and draws the entries top-down from
     * the top padding plus the baseline. A text entry advances by mFontSize + mGap and an icon
     * entry by mGap + the bitmap height.
     */
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2;
        float y = getPaddingTop();

        int width = getWidth();
        int height = getHeight() - getPaddingBottom();
        canvas.save();
        canvas.clipRect(0, y, width, height);
        canvas.translate(0, mTranslateY);
        float baseline = -mTextPaint.ascent(); // ascent() is negative
        float ty = y + baseline;
		for (int i = 0; i < mValues.length(); ++i) {

            String l = mValues.substring(i, i + 1);

			// "1" stands for the recent-apps entry, drawn as an icon instead of text
			if (TextUtils.equals("1", l)) {
                // The save count lets the 0.8 scale, taken around the horizontal center, be undone
                // after the icon alone.
                int count = canvas.save();
                float scale = 0.8f;
                canvas.scale(scale, scale, width / 2, 0);

                // Bitmap filtering is switched on only for the icon; the previous filter is put
                // back afterwards.
                DrawFilter df = canvas.getDrawFilter();
                canvas.setDrawFilter(mDrawFilter);
                if (i >= mLightStart && i <= mLightEnd) {
                    mTextPaint.setColorFilter(mBitmapFilter);
                    mTextPaint.setAlpha(255);
					// The icon is centered horizontally and vertically on the current baseline.
					canvas.drawBitmap(mSuggestHistroyBitmap, (width - mSuggestHistroyBitmap.getWidth()) / 2, ty - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);

                    // Resets the shared paint so that the entries that follow draw in the
                    // unhighlighted style.
                    mTextPaint.setColor(mDefaultColor);
                    mTextPaint.setAlpha(100);
                    mTextPaint.setColorFilter(null);
                } else {
                    mTextPaint.setColorFilter(mDefalutBitmapFilter);
					canvas.drawBitmap(mSuggestHistroyBitmap, (width - mSuggestHistroyBitmap.getWidth()) / 2, ty - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);
                    mTextPaint.setColorFilter(null);
                }

                canvas.setDrawFilter(df);
                canvas.restoreToCount(count);
                ty += mGap + mSuggestHistroyBitmap.getHeight();
            } else {
                if (i >= mLightStart && i <= mLightEnd) {
                    mTextPaint.setColor(mLightColor);
                    mTextPaint.setAlpha(255);
                    canvas.drawText(l, x, ty, mTextPaint);
                    mTextPaint.setColor(mDefaultColor);
                    mTextPaint.setAlpha(100);
                } else {
                    canvas.drawText(l, x, ty, mTextPaint);
                }
                ty += mGap + mFontSize;
            }
        }
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, so touches do not pass through it.
        if (!isEnabled()) { return true; }
        invalidate();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mStartY = event.getY();
                mEndY = event.getY();
                setPressed(true);
                if (getAlpha() == 0) {
                    setAlpha(1f);
                }
            }
                break;

            case MotionEvent.ACTION_MOVE: {
                mEndY = event.getY();
                setPressed(true);
            }
                break;
            // Up and cancel tell the listener "cancel_ruler" and return before any scrolling or
            // selection.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mListener != null) {
                    mListener.onRulerChange("cancel_ruler");
                }
                return true;
            }
            // Any other action resets the drag anchors, clears the pressed state and cancels the
            // ruler.
            default: {
                mStartY = mEndY = 0;
                setPressed(false);
                if (mListener != null) {
					mListener.onRulerChange("cancel_ruler");
                }
                return true;
            }
        }

        // Dragging down scrolls the content up. For example, with a usable height of 400 and a
        // content height of 600, the offset stays in [-200, 0], and a 50 px downward drag from 0
        // gives -50.
        float y = mEndY - mStartY;

        mTranslateY -= y;
        mStartY = mEndY;

        if (mTranslateY > 0) {
            mTranslateY = 0;
        } else if (mTranslateY < (mUsableHeight - mValuesHeight)) {
            mTranslateY = mUsableHeight - mValuesHeight;
        }

        // Clamps the touch to the usable area and then converts it to a content position by
        // subtracting the (non-positive) offset. With 16 px entries and a gap of 4, a touch at 90
        // with an offset of -50 gives 140, which is index 7.
        float h = event.getY() - getPaddingTop();
        if (h < 0) {
            h = 0;
        } else if (h >= mUsableHeight) {
            h = mUsableHeight;
        }

        h = mPositionY = h - mTranslateY;

        int index = (int) (h / (mFontSize + mGap));

        // The index is clamped to the last entry; with no entries it becomes -1 and the listener
        // receives "".
        if (index < 0) {
            index = 0;
        } else if (index >= mValues.length()) {
            index = mValues.length() - 1;
        }
        if (mListener != null) {
            mListener.onRulerChange(index >= 0 && index + 1 <= mValues.length() ? mValues.substring(index, index + 1) : "");
        }

        return true;
    }

    public final void setOnRulerChangeListener(OnRulerChangeListener l) {
        mListener = l;
    }

    /**
     * Runs the same layout math as changeValue; mValues is already set because initValues runs in
     * the constructors.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mValues.length() * mFontSize;
        if ((mValuesHeight < mUsableHeight) && (mValues.length() > 0)) {
            mGap = (mUsableHeight - mValuesHeight) / (mValues.length());
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0;
        }
        invalidate();
    }

    /**
     * Picks the entry set by the default locale's language, and each set starts with "@" and "#".
     * The height computed here has no gap yet; onSizeChanged adds one.
     */
    private void initValues() {
        Locale locale = Locale.getDefault();
        String os = locale.getLanguage();
        if (os.equals(Locale.KOREA.getLanguage())) {
            mValues = "@#\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e";
        } else if (os.equals("ru")) {
            mValues = "@#\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
        } else {
            mValues = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.fast_thumb_font_size);
        mValuesHeight = mValues.length() * mFontSize;
        mTextPaint.setTextSize(mFontSize);

    }

    @Override
    public void setPressed(boolean state) {
        super.setPressed(state);
    }

    /**
     * Rebuilds the same colors and filters as initLabelView from the current preference. It does
     * not invalidate, so the change appears on the next draw.
     */
    public final void updateRulerViewColor() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        colorStyle = prefs.getString("pref_drawer_bg_color_style", "Dark");
        if (TextUtils.equals(colorStyle, "Light")) {
            mLightColor = Color.BLACK;
        } else {
            mLightColor = Color.WHITE;
        }
        mDefaultColor = Color.argb(Color.alpha(mLightColor) / 2, Color.red(mLightColor), Color.green(mLightColor), Color.blue(mLightColor));

        mBitmapFilter = new PorterDuffColorFilter(mLightColor, PorterDuff.Mode.SRC_IN);

        mDefalutBitmapFilter = new PorterDuffColorFilter(Color.argb(100, Color.red(mDefaultColor), Color.green(mDefaultColor), Color.blue(mDefaultColor)), PorterDuff.Mode.SRC_IN);

        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAlpha(100);
    }
}
