/*
 * Click handler for in-house offers in ClearAdDialogActivity. It reads the offer from the clicked
 * view's tag, logs the click, opens the offer's link according to its link type, then sends a
 * native click statistic.
 */
package launcher.ads;

import android.view.View;

import com.charging.model.MobiOfferBean;
import com.charging.model.MobiOfferService;
import com.charging.analytics.EventLogger;
import com.charging.util.LinkUtils;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

final class OurAdClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        // The view tag must hold a MobiOfferBean; another type fails the cast, and a null tag
        // fails on the next line.
        MobiOfferBean mobiofferbean = (MobiOfferBean)view.getTag();
        EventLogger.logEvent(activity, "kkad_user_click", mobiofferbean.packageName);
        MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_ad_click_channel_para", "our");
        // Offer types 6 and 8 build different URLs but both open them through LinkUtils. Every
        // other type goes through the click URL path and is reported as a manual direct URL.
        if(mobiofferbean.linkType == 6)
        {
            String url = MobiOfferService.getMarketUrl(mobiofferbean.link);
            MobiOfferService.recordClick(activity);
            LinkUtils.openLink(activity, url);
        } else
        if(mobiofferbean.linkType == 8)
        {
            String url = MobiOfferService.getCpiUrl(mobiofferbean.link);
            MobiOfferService.recordClick(activity);
            LinkUtils.openLink(activity, url);
        } else
        {
            String url = MobiOfferService.getDirectUrl(mobiofferbean.link);
            MobiOfferService.openUrl(activity.getApplicationContext(), url);
            // Only this branch reports an offer event, with its placement fixed to "boost"; the
            // other two record the click through recordClick instead.
            MobiOfferService.reportOfferEvent(activity, "" + mobiofferbean.offerId, "boost", mobiofferbean.offerName, mobiofferbean.adSource, "manual_direct_url");
        }
        // Sent for every branch, with source "our", type "native" and the activity's placement.
        AdEventInfo adeventinfo = new AdEventInfo();
        adeventinfo.adSource = "our";
        adeventinfo.adType = "native";
        adeventinfo.placement = activity.placement;
        adeventinfo.productName = "pef_pie";
        adeventinfo.action = "click";
        AdStatistics.sendStatistic(activity.getApplicationContext(), adeventinfo);
    }

    final ClearAdDialogActivity activity;

    OurAdClickListener(ClearAdDialogActivity activity)
    {
        this.activity = activity;
    }
}
