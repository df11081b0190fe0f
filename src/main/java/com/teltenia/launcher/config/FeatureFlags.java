/*
 * Exposes BaseFlags' inherited static switches, including outside the package, through a public
 * class nothing can extend.
 */
package com.teltenia.launcher.config;

public final class FeatureFlags extends BaseFlags {
}
