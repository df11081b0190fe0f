package com.charging.model;

/** Stand-in for the maker's in-house offer (see MobiOfferService): one app it promotes. */
public class MobiOfferBean {
    public int offerId;
    public String packageName;
    public String offerName;
    public String iconUrl;
    /** The offer's address; linkType tells what it is: 6 a store page, 8 a pay-per-install link, else a web page. */
    public String link;
    public int linkType;
    public String adSource;
}
