/*
 * Callback passed along with each AsynHttpRequest call; receives one string.
 */
package com.teltenia.launcher.asynchttp;

public interface ObserverCallBack {
    void back(String arg);
}
