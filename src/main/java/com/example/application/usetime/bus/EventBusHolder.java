/*
 * Creates one shared greenrobot EventBus on first request and hands that same instance to every
 * later caller.
 */
package com.example.application.usetime.bus;

public final class EventBusHolder {

    /**
     * Stays null until the first getBus call; every caller after that shares this one instance.
     */
    private static org.greenrobot.eventbus.EventBus bus;

    public static org.greenrobot.eventbus.EventBus getBus() {
        if (bus == null) {
            bus = new org.greenrobot.eventbus.EventBus();
        }
        return bus;
    }

}
