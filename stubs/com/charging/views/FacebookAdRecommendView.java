package com.charging.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charging.model.MobiOfferBean;
import com.facebook.ads.ac;
import com.teltenia.launcher.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the maker's in-house ad card (com.charging.views), which can't be had; it is the root of layout
 * facebook_ad_recommend_layout. In offer style it shows an in-house offer's icon and name with an install button,
 * in native-ad style the picture and action button of a Facebook native ad (empty here, see com.facebook.ads.ac).
 */
public class FacebookAdRecommendView extends LinearLayout {
    private static final int[] AD_VIEWS = {R.id.bigpic, R.id.cta, R.id.fb_action_btn, R.id.fb_desc, R.id.value_1,
            R.id.value_2, R.id.fb_title, R.id.fb_logo};
    private MobiOfferBean offer;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindOffer(MobiOfferBean offer) {
        this.offer = offer;
        ((TextView) findViewById(R.id.fb_title)).setText(offer.offerName);
    }

    /** The stand-in native ad has no title, text or picture to show. */
    public void bindNativeAd(ac nativeAd, Context context) {
    }

    public void showOfferStyle() {
        showStyle(true);
    }

    public void showNativeAdStyle() {
        showStyle(false);
    }

    private void showStyle(boolean offerStyle) {
        findViewById(R.id.cta).setVisibility(offerStyle ? VISIBLE : GONE);
        findViewById(R.id.bigpic).setVisibility(offerStyle ? GONE : VISIBLE);
        findViewById(R.id.fb_action_btn).setVisibility(offerStyle ? GONE : VISIBLE);
    }

    public void setIconSize(int px) {
        ViewGroup.LayoutParams params = findViewById(R.id.fb_logo).getLayoutParams();
        params.width = px;
        params.height = px;
    }

    public void setContentMargins(int left, int right) {
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    public void setAdViewClickListener(OnClickListener listener) {
        for (int id : AD_VIEWS) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /** Fetches the offer's icon in the background; the icon stays empty if it can't be had. */
    public void loadOfferIcon() {
        final ImageView icon = findViewById(R.id.fb_logo);
        final String url = offer.iconUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
