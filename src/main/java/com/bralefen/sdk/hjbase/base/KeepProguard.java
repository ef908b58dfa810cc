/*
 * Empty interface with no members, usable only as a marker type that classes implement.
 */
package com.bralefen.sdk.hjbase.base;

public interface KeepProguard {
}
