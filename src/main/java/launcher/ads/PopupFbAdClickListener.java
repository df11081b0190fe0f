/*
 * Only reports analytics for a click in the popup's Facebook ad view; it does not close the popup
 * or navigate itself. It sends one event for the part of the view that was hit and one for the fb
 * channel. Then, chosen by the popup's origin flags, come the place events and an offer event. An
 * AdStatistics click report follows, then the daily counter for the three counted placements.
 * fromSetting, unlockScreen and placement are read from the AdPopupDialog it was built with.
 */
package launcher.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.charging.model.MobiOfferService;
import com.lib.ch.ChargingVersionService;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

/**
 * Reports clicks on the native Facebook ad view in the popup. It records which view was hit, then
 * where the popup came from.
 */
final class PopupFbAdClickListener implements View.OnClickListener {
    final AdPopupDialog popup;
    final Context context;
    final AdBean adInfo;

    /**
     * The popup is kept by reference, so its flags and placement at the moment of the click decide
     * the labels.
     */
    PopupFbAdClickListener(AdPopupDialog popup, Context context, AdBean adInfo) {
        this.popup = popup;
        this.context = context;
        this.adInfo = adInfo;
    }

    @Override
    public final void onClick(View view) {
        // Ids not listed here are reported as "unknown". The cta and fb_action_btn ids share the
        // "cta" label.
        switch (view.getId()) {
            case R.id.bigpic:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "bigpic");
                break;
            case R.id.cta:
            case R.id.fb_action_btn:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "cta");
                break;
            case R.id.fb_desc:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "desc");
                break;
            case R.id.value_1:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "desc1");
                break;
            case R.id.value_2:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "desc2");
                break;
            case R.id.fb_title:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "title");
                break;
            case R.id.fb_logo:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "logo");
                break;
            default:
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_view_para", "unknown");
                break;
        }
        // This event is sent for every click, whichever part was hit.
        MobclickAgentEvent.onEvent(this.context, "new_pop_ad_click_channel_para", "fb");
        // fromSetting takes precedence over unlockScreen, matching the show reporting in
        // onAttachedToWindow. Only settings popups save a popup click.
        if (this.popup.fromSetting) {
            ChargingVersionService.savePopupAdClick(this.context);
            // In a settings popup, a null or empty placement sends no place event; the other two
            // branches always send fixed labels.
            if (!TextUtils.isEmpty(this.popup.placement))
                MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_place_para", this.popup.placement);
            MobiOfferService.reportOfferEvent(this.context, "", "pro_popup", "", "fb", "fb_sdk_click");
        } else  if (this.popup.unlockScreen) {
            MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_place_para", "enter_launcher");
            MobiOfferService.reportOfferEvent(this.context, "", "charging_popup", "", "fb", "fb_sdk_click");
        } else {
            MobclickAgentEvent.onEvent(this.context, "new_pop_fb_click_place_para", "boost");
            MobiOfferService.reportOfferEvent(this.context, "", "boost", "", "fb", "fb_sdk_click");
        }
        // For example, a tap on fb_title in a settings popup with placement "sidebar" sends title,
        // fb, sidebar, the pro_popup offer event and this click report, then bumps the daily
        // counter.
        AdStatistics.reportClick(LauncherApplication.getContext(), this.adInfo);
        // The daily click counter uses the same three placements as the daily show counter.
        if ("boost".equals(this.popup.placement)||"sidebar".equals(this.popup.placement)||"unlock_screen".equals(this.popup.placement))
            AdStatistics.incrementCounter(LauncherApplication.getContext(), "newad_fb_daily_click_para");
    }
}
