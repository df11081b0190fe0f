/*
 * Shows a small popup of action rows next to an anchor rectangle and reports which row was picked.
 * Callers add rows with addItem, then call show, which measures the content, picks an x clamped to
 * the screen and a y above, below or centred on the anchor, and inserts a triangle arrow pointing
 * at the anchor's centre. Each row's option number is stored as its view tag, and onClick passes
 * it to the onActionListener. Back keys and touches outside the content cancel the popup, which
 * reports action id 100 to the same listener.
 */
package com.teltenia.launcher.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.graphics.TriangleShape;

/**
 * The class acts as its own click, key and touch listener, so every row and the content view route
 * events back here.
 */
public final class QuickAction implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
    protected ViewGroup mContentView;
    PopupWindow mPopupWindow;
    private final Context mContext;
    private Object mTarget;
    private final LayoutInflater mInflater;
    private View mPView;
    private int mScreenWidth;
    private int mScreenHeight;
    private final Rect mScrollRect = new Rect();
    private LinearLayout mItemGroup;
    private int mArrowPaddingLeft = 0;
    private int mArrowPaddingRight = 0;
    /**
     * mNum and mCount control how many rows get a visible viewTab; with both at 1, every row hides
     * it.
     */
    private int mNum = 1;
    private int mCount = 1;
    /**
     * Screen-space rectangle of the item the popup points at; show uses it as-is for positioning.
     */
    private Rect mAnchor;
    private View mArrowView;
    /**
     * May be null, in which case clicks and cancels are ignored silently.
     */
    private onActionListener mListener;

    public QuickAction(Context context, Object target, Rect anchor, View pView, onActionListener listener) {
        this.mListener = listener;
        mAnchor = anchor;
        mContext = context;
        mTarget = target;
        mPView = pView;
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here, so a rotation after construction is not reflected in
        // show's clamping.
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        mInflater = LayoutInflater.from(mContext);
        mContentView = (ViewGroup) mInflater.inflate(R.layout.container_quickaction_popup, null);
        // Key and touch listeners sit on the content view, which is why show gives it focus before
        // displaying.
        mContentView.setOnKeyListener(this);
        mContentView.setOnTouchListener(this);
        mPopupWindow = new PopupWindow(mContentView);
        // Rows from addItem go into this inner container, while the arrow is added to mContentView
        // itself.
        mItemGroup = mContentView.findViewById(R.id.content_container);
        Resources res = mContext.getResources();
        // arrow 所离两边边沿的距离
        mArrowPaddingLeft = res.getDimensionPixelOffset(R.dimen.popupmenu_arrow_padding_left);
        mArrowPaddingRight = res.getDimensionPixelOffset(R.dimen.popupmenu_arrow_padding_right);
    }

    /**
     * 显示弹框
     */
    public void show() {
        // Any earlier showing is closed first, so calling show twice re-lays out rather than
        // stacking windows.
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();

        if (mContentView == null) throw new IllegalStateException("setContentView was not called with a view to display.");

        // 指定弹框的宽度和高度
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mContentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring here is what makes getMeasuredWidth and getMeasuredHeight valid below.
        mContentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        /**
         * 获取焦点
         */
        mContentView.setFocusableInTouchMode(true);
        mContentView.setFocusable(true);
        mContentView.requestFocus();
        // 获取弹框的高度和宽度
        final int rootHeight = mContentView.getMeasuredHeight();
        final int rootWidth = mContentView.getMeasuredWidth();
        // Centres the popup on the anchor, then clamps it; e.g. screen 1080, width 300: anchor
        // centre 100 gives -50, clamped to 0; anchor centre 1000 gives 1000+150 > 1080, so x =
        // 780.
        int x = mAnchor.centerX() - rootWidth / 2;
        // 判断弹框左右会不会越界
        if (rootWidth > mScreenWidth) {
            x = 0;
        }
        if (mAnchor.centerX() + rootWidth / 2 > mScreenWidth) {
            x = mScreenWidth - rootWidth;
        }
        if (x < 0) {
            x = 0;
        }
        int y = 0;
        boolean on_top = false;
        // 目标高度占屏幕高度的比例
        float scale = mAnchor.height() / (float) mScreenHeight;
        // 目标高度超过屏幕的 80% 时，弹框在目标中部垂直居中显示
        final boolean isBottom = scale > 0.8f;
        if (isBottom) {
            y = mAnchor.centerY() - rootHeight / 2;
        } else {
            if (mAnchor.top > rootHeight) {
                y = mAnchor.top - rootHeight;
                on_top = true;
            } else {
                y = mAnchor.bottom;
            }
        }
        int centerX = mAnchor.centerX();
        // centerX - x is the anchor's centre in the popup's own coordinates, where the arrow's tip
        // should sit.
        showArrow(on_top, centerX - x, rootWidth);
        // 根据 ArrowTextView 在上部还是底部 设置动画效果
        if (on_top) mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        else {
            mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar_bottom);
        }
        // 显示弹窗
        mPopupWindow.showAtLocation(mPView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 显示 arrow，并调整文本框的位置和大小
     * @param up
     *            弹框是否显示在目标的上方
     * @param requestedX
     *            arrow 的 offset 值，主要用来调整 arrow 在文本框中的位置
     * @param rootWidth
     *            文本框的宽度
     */
    private void showArrow(boolean up, int requestedX, int rootWidth) {
        // A new arrow view is built on every show, so changes in direction or offset always take
        // effect.
        final View arrowView = new View(mContext);
        final int arrowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.arrow_width);
        final int arrowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.arrow_height);
        final int arrowMargin = mContext.getResources().getDimensionPixelSize(R.dimen.arrow_margin);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
        final int arrowPos = 0;
        // Bottom margins are cleared on all rows, except the last row when the popup sits above
        // the anchor, which keeps its layout margin.
        for (int i = 0; i < mItemGroup.getChildCount(); i++) {
            if (!up || i != mItemGroup.getChildCount() - 1) {
                // 设置当前 ArrowTextView 的页边距
                ((LinearLayout.LayoutParams) (mItemGroup.getChildAt(i).getLayoutParams())).bottomMargin = 0;
            }
        }
        // 画三角形
        ShapeDrawable arrowDrawable = new ShapeDrawable(TriangleShape.create(arrowWidth, arrowWidth, !up));
        arrowDrawable.getPaint().setColor(Color.WHITE);
        arrowView.setBackgroundDrawable(arrowDrawable);
        // 箭头 arrow 的起始点
        int left_pos = requestedX - arrowWidth / 2;
        // 左边越界情况
        int leftPost = left_pos < mArrowPaddingLeft ? mArrowPaddingLeft : left_pos;
        // arrow 的起始点 + arrow 的宽度 > 弹框宽度 - 右边距 ？=> 右边
        if (leftPost + arrowWidth > rootWidth - mArrowPaddingRight) {
            leftPost = rootWidth - mArrowPaddingRight - arrowWidth;
        }
        param.leftMargin = arrowMargin;
        param.leftMargin = leftPost;
        param.width = arrowWidth;
        param.height = arrowHeight;
        // 弹框在目标上方时 arrow 放在内容下面，否则放在内容上面
        final int pos = up ? arrowPos + 1 : arrowPos;
        // The arrow of an earlier show goes, so the popup keeps one.
        if (mArrowView != null) mContentView.removeView(mArrowView);
        mArrowView = arrowView;
        mContentView.addView(arrowView, pos, param);
    }

    // 设置数量
    public void setItemNum() {
        mCount = 1;
        mNum = 2;
    }

    /**
     * 添加一个选项
     * @param option
     *            选项编号
     * @param resid
     *            按钮图标
     * @param label
     * 			    按钮名称
     */
    public void addItem(final int option, int resid, int label) {
        // An OutOfMemoryError while inflating or loading the icon is printed and the row is
        // skipped, leaving the popup without it.
        try {
            // 将布局填充到父视图 mItemGroup 中
            final ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.list_item_quickaction_popup, mItemGroup, false);
            // 获取弹框中的 TextView
            TextView actionView = (TextView) vg.findViewById(R.id.item_button);
            // The option goes on both the text view and its row, so a click on either reaches
            // onClick with the same tag.
            actionView.setTag(option);
            actionView.setFocusable(true);
            // 根据 resId 获取 Drawable
            Drawable d = mContext.getResources().getDrawable(resid);
            // The gray tint goes on the wrapped drawable, while the drawable set as the icon
            // background is the original d.
            Drawable wrapDrawable = DrawableCompat.wrap(d);
            DrawableCompat.setTint(wrapDrawable, Color.GRAY);
            // 设置按钮内容
            actionView.setText(label);
            actionView.setTextColor(Color.BLACK);
            vg.setTag(option);
            // LinearLayout 点击事件
            vg.setOnClickListener(this);
            // TextView 点击事件
            actionView.setOnClickListener(this);
            vg.findViewById(R.id.action_button_icon).setBackgroundDrawable(d);
            View viewTab = vg.findViewById(R.id.viewTab);
            if (mCount < mNum) {
                viewTab.setVisibility(View.VISIBLE);
                mCount++;
            } else {
                viewTab.setVisibility(View.GONE);
            }
            mItemGroup.addView(vg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            // Dismissal runs 50 ms later on the content view's queue; isShowing is checked now,
            // not when the runnable runs.
            mContentView.postDelayed(new Runnable() {
                public void run() {
                    mPopupWindow.dismiss();
                }
            }, 50);
        }
    }

    /**********************************************************
     ** 点击事件
     **********************************************************/
    public void onClick(View v) {
        // 像点击事件相应表明，这个对话框总归是要消失的余是就先 dismiss 吧
        dismiss();
        // 根据不同的模块编码给模块的监听器增加一个相应
        Object option = v.getTag();
        // Views without an Integer tag only dismiss the popup and report nothing.
        if (option != null && option instanceof Integer) {
            int opt = (Integer) option;
            if (mListener != null) {
                mListener.onActionClick(opt);
            }
        }
    }

    /**********************************************************
     ** 按压事件
     **********************************************************/
    public boolean onTouch(View v, MotionEvent event) {
        //如果触摸位置在窗口外面则销毁  
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The content's hit rectangle is refilled on each release, so the check follows the
            // current layout.
            mContentView.getHitRect(mScrollRect);
            if (mPopupWindow.isShowing() && !mScrollRect.contains(x, y)) {
                cancel();
                return true;
            }
        }
        return false;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release acts, so one back press cancels once instead of once per down and
        // up event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow.isShowing()) {
                cancel();
            }
            // Back is consumed even when the popup is already hidden.
            return true;
        }
        return false;
    }

    /**
     * Cancel shares the listener with item clicks and is told apart only by action id 100, so
     * option numbers should not use 100.
     */
    private void cancel() {
        dismiss();
        if (mListener != null) {
            mListener.onActionClick(100);
        }
    }

    public interface onActionListener {
        void onActionClick(int actionId);
    }
}
