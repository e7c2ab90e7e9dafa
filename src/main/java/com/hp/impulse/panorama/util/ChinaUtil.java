/*
 * Reports China mode by asking the shared FeaturesController whether it is forced for this
 * context.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.hp.impulse.panorama.controller.FeaturesController;

public abstract class ChinaUtil {

	public static boolean isChinaMode(Context context) {
		return FeaturesController.get().isForceChina(context);
	}
}
