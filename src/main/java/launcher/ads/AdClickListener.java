/*
 * Click handler for offers shown in an AdPopupDialog. It reads the MobiOfferBean stored as the
 * clicked view's tag, logs the click and opens the offer according to its link type. It then sends
 * an "our" native click statistic carrying the dialog's placement.
 */
package launcher.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.charging.model.MobiOfferBean;
import com.charging.model.MobiOfferService;
import com.charging.analytics.EventLogger;
import com.charging.util.LinkUtils;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

final class AdClickListener implements View.OnClickListener{
        final Context context;
        final AdPopupDialog dialog;

        AdClickListener(AdPopupDialog dialog, Context context) {
            this.dialog = dialog;
            this.context = context;
        }


        @Override
        public final void onClick(View v) {
            // The view's tag must hold a MobiOfferBean; any other tag fails the cast, and a null
            // tag fails on the next line.
            MobiOfferBean mobiadBean = (MobiOfferBean) v.getTag();
            EventLogger.logEvent(context, "kkad_user_click", mobiadBean.packageName);
            MobclickAgentEvent.onEvent(context, "new_pop_ad_click_channel_para", "our");
            // Link types 6 and 8 build a market or CPI URL, record the click and open it through
            // the context cast to an Activity, so the context must be an Activity. Any other type
            // opens a direct URL from the plain context and reports an offer event instead.
            if (mobiadBean.linkType == 6)
            {
                String url = MobiOfferService.getMarketUrl(mobiadBean.link);
                Activity activity = (Activity) context;
                MobiOfferService.recordClick(context);
                LinkUtils.openLink(activity, url);
            } else if (mobiadBean.linkType == 8)
            {
                String url = MobiOfferService.getCpiUrl(mobiadBean.link);
                Activity activity = (Activity) context;
                MobiOfferService.recordClick(context);
                LinkUtils.openLink(activity, url);
            } else {
                String url = MobiOfferService.getDirectUrl(mobiadBean.link);
                MobiOfferService.openUrl(context, url);
                MobiOfferService.reportOfferEvent(context, mobiadBean.offerId + "", "boost", mobiadBean.offerName, mobiadBean.adSource, "manual_direct_url");
            }
            // Built the same way for every link type, after the URL has been opened.
            AdEventInfo aei = new AdEventInfo();
            aei.adSource = "our";
            aei.adType = "native";
            aei.placement = dialog.placement;
            aei.productName = "pef_pie";
            aei.action = "click";
            AdStatistics.sendStatistic(context, aei);
        }

    }
