package com.facebook.ads;

/** Stand-in for the Audience Network ad error (see h); b() is its message. */
public class g {
    private final String message;

    public g(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
