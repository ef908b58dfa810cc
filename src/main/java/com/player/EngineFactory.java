/*
 * Chooses a media engine by style: 0 builds an EngineEx, any other style a HwTrasCtrl, both given
 * the type.
 */
package com.player;

import com.hw.ctrl.HwTrasCtrl;
import com.ralrito.core.EngineEx;

//具体Factory实现类
public class EngineFactory {
	EngineFactory() {

	}

	public static MediaEngine createEngine(int style, int type) {
		if (0 == style){
			return new EngineEx(type);
		}
		else
			return new HwTrasCtrl(type);
	}
}
