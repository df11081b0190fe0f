/*
 * Click handler for the views of a Facebook native ad in ClearAdDialogActivity. It names the
 * clicked view, logs it, records the click under the popup kind, reports it through AdStatistics,
 * and bumps a daily counter for some placements.
 */
package launcher.ads;

import android.text.TextUtils;
import android.view.View;

import com.charging.model.MobiOfferService;
import com.lib.ch.ChargingVersionService;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

final class FbAdClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        String s;
        // IDs outside the switch log as "unknown"; cta and fb_action_btn both log as "cta".
        switch(view.getId())
        {
        default:
            s = "unknown";
            break;

        case R.id.bigpic: 
            s = "bigpic";
            break;

        case R.id.cta:
        case R.id.fb_action_btn: 
            s = "cta";
            break;

        case R.id.fb_title: 
            s = "title";
            break;

        case R.id.fb_desc: 
            s = "desc";
            break;

        case R.id.value_1: 
            s = "desc1";
            break;

        case R.id.value_2: 
            s = "desc2";
            break;

        case R.id.fb_logo: 
            s = "logo";
            break;
        }
        MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_fb_click_view_para", s);
        MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_ad_click_channel_para", "fb");
        // isProPopup wins over isChargingPopup; with neither set, the click is recorded as a boost
        // click.
        if(activity.isProPopup)
        {
            ChargingVersionService.savePopupAdClick(activity.getApplicationContext());
            // The placement event is sent only for a non-empty placement, while the other popup
            // kinds use fixed labels.
            if(!TextUtils.isEmpty(activity.placement))
                MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_fb_click_place_para", activity.placement);
            MobiOfferService.reportOfferEvent(activity.getApplicationContext(), "", "pro_popup", "", "fb", "fb_sdk_click");
        } else
        if(activity.isChargingPopup)
        {
            MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_fb_click_place_para", "enter_launcher");
            MobiOfferService.reportOfferEvent(activity.getApplicationContext(), "", "charging_popup", "", "fb", "fb_sdk_click");
        } else
        {
            MobclickAgentEvent.onEvent(activity.getApplicationContext(), "new_pop_fb_click_place_para", "boost");
            MobiOfferService.reportOfferEvent(activity.getApplicationContext(), "", "boost", "", "fb", "fb_sdk_click");
        }
        AdStatistics.reportClick(LauncherApplication.getContext(), ad);
        // The daily click counter counts only the boost, sidebar and unlock_screen placements.
        // Comparing from the literal side means a null placement just fails the test.
        if("boost".equals(activity.placement) || "sidebar".equals(activity.placement) || "unlock_screen".equals(activity.placement))
            AdStatistics.incrementCounter(LauncherApplication.getContext(), "newad_fb_daily_click_para");
    }

    /**
     * The bean passed to AdStatistics.reportClick as the clicked ad.
     */
    final AdBean ad;
    final ClearAdDialogActivity activity;

    FbAdClickListener(ClearAdDialogActivity activity, AdBean ad)
    {
        this.activity = activity;
        this.ad = ad;
    }
}
