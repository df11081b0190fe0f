/*
 * Builds an AdBean subclass from four string fields that the caller sets first. The admob source
 * gives an AdMobAdBean and every other source gives a FacebookAdBean, each copying the same adId,
 * source, placement and type.
 */
package launcher.ads;

import android.text.TextUtils;

public final class AdBeanFactory {
    private static final String SOURCE_ADMOB = "admob";
    String source;
    String adId;
    String placement;
    String type;

    protected AdBeanFactory() {

    }

    final AdBean createAd() {
        AdBean bean = null;
        // Returns null when any field is null or empty, or when the ad id is the literal "0", so
        // callers must check the result.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placement) || TextUtils.isEmpty(type) || TextUtils.equals(adId, "0"))
        {
            return bean;
        }
        if (TextUtils.equals(source, SOURCE_ADMOB)) {
            bean = new AdMobAdBean();
            bean.adId = adId;
            bean.source = source;
            bean.placement = placement;
            bean.type = type;
        } else {
            bean = new FacebookAdBean();
            bean.adId = adId;
            bean.source = source;
            bean.placement = placement;
            bean.type = type;
        }
        return bean;
    }
}
