/*
 * Shows a welcome overlay with a terms paragraph and a start button, and removes the overlay when
 * the button's ripple finishes. Two phrases in the paragraph become tappable links, and each opens
 * HelpActivity with its own extras. When the ripple completes, the overlay shows the sibling view,
 * records that the first-run welcome has been seen, hides itself, notifies the hide listener and
 * detaches from its parent. setLauncher and setBrother must be called before that completion,
 * because the callback reads both fields. onAttachedToWindow shifts the button and text up by the
 * navigation bar height.
 */
package com.teltenia.launcher.welcomeguide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenia.launcher.Insettable;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.HelpActivity;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.views.RippleView;

import java.lang.ref.WeakReference;

public class LauncherLoadingTermsView extends RelativeLayout implements Insettable  {
    private RippleView go;
    private View logo;
    /**
     * Sibling view that stays hidden while this overlay is up and is made visible when the button
     * completes.
     */
    View brother;
    private TextView title;
    private TextView detail;
    private TextView summary;

    /**
     * Held weakly so the overlay does not keep the Launcher alive; the sibling is revealed only
     * while the Launcher is still reachable.
     */
    WeakReference<Launcher> mLauncher;
    /**
     * Called unconditionally once the overlay is detached, so it must be set before the button's
     * ripple can complete.
     */
    public OnHideListener mOnHideListener;

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<Launcher>(launcher);
    }

    public void setBrother(View brother) {
        this.brother = brother;
        // Hiding happens here, so the sibling disappears as soon as it is registered.
        this.brother.setVisibility(View.GONE);
    }

    public LauncherLoadingTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A zero height means no adjustment; the go null check skips the change if inflation has
        // not yet bound the views.
        int navBarHeight = Utilities.getNavBarHeight(getResources());
        if (navBarHeight != 0 && go != null) {
            ((ViewGroup.MarginLayoutParams) go.getLayoutParams()).bottomMargin -= navBarHeight;
            ((ViewGroup.MarginLayoutParams) detail.getLayoutParams()).bottomMargin -= navBarHeight;
        }
    }

    @Override
    public void setInsets(Rect insets) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logo = findViewById(R.id.ll_logo);
        go = (RippleView) findViewById(R.id.view);
        // The button starts at 90% of its laid-out size.
        go.setScaleX(0.9f);
        go.setScaleY(0.9f);
        title = findViewById(R.id.title);
        detail = (TextView) findViewById(R.id.detail);
        summary = findViewById(R.id.sub_title);

        go.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Order inside the callback: reveal the sibling, persist the first-run flag, then
                // hide, notify and remove this view.
                Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    brother.setVisibility(View.VISIBLE);
                }

                // Uses the application context, so the flag is written even if this view's context
                // is going away.
                SettingData.setIsFirstRunWelcome(LauncherApplication.getContext());

                final ViewGroup parent = (ViewGroup) getParent();
                // Without a parent nothing is hidden, the listener is not called and no removal is
                // attempted.
                if (parent != null) {
                    setVisibility(GONE);
                    // The listener runs before removeView, so it still sees this view attached to
                    // the parent.
                    mOnHideListener.onHide();
                    parent.removeView(LauncherLoadingTermsView.this);
                }
            }
        });

        // Both strings must occur verbatim inside desc_helpcenter, because their positions are
        // found with indexOf.
        final String termsOfService = getResources().getString(R.string.legal_information);
        final String privacyPolicy = getResources().getString(R.string.terms_use_descript);

        String str = getContext().getResources().getString(R.string.desc_helpcenter);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(str);
        // Example: for the text "See Terms of service" and termsOfService "Terms of service", start is 4
        // and end is 20.
        int start = str.indexOf(termsOfService);
        int end = start + termsOfService.length();
        // First link: a tap starts HelpActivity with extras 101 and 206.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LauncherLoadingTermsView.this.getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 206);
                LauncherLoadingTermsView.this.getContext().startActivity(intent);

            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // semi-transparent white link color
        spanTxt.setSpan(new ForegroundColorSpan(0x80ffffff),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same start and end variables are reused for the second phrase, so the first link's
        // spans must already be set by this point.
        start = str.indexOf(privacyPolicy);
        end = start + privacyPolicy.length();
        // Second link: the same activity, but with 205 as the second extra.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LauncherLoadingTermsView.this.getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 205);
                LauncherLoadingTermsView.this.getContext().startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTxt.setSpan(new ForegroundColorSpan(0x80ffffff),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(spanTxt);

    }

    public interface OnHideListener {
        void onHide();
    }

}
