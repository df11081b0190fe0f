package com.facebook.ads;

import java.util.EnumSet;

/** Stand-in for the Audience Network media cache flags (see h); e is the set of all of them. */
public enum ag {
    a;

    public static final EnumSet<ag> e = EnumSet.allOf(ag.class);
}
