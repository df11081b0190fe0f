/*
 * Plain holder that AdStatistics.sendStatistic turns into request parameters; null fields are left
 * out.
 */
package launcher.ads;

/** 广告事件的描述类。包含入口，广告种类和来源，事件类型。 */
public final class AdEventInfo {

    public String placement;
    public String adSource;
    public String adType;

    public String action;

    public String productName;
}
