/*
 * Common parent type of the partner callback interfaces; adds no methods.
 */
package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public interface PartnerCallback extends KeepProguard {
}
