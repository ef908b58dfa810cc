/*
 * Chooses a preview frame-rate range that covers a requested fps from the ranges the camera
 * supports, and reapplies the current range if setting the choice throws.
 */
package com.qihoo.livecloud.recorder.input.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
	/**
	 * Synchronized on the class, so calls run one at a time for every camera. Example with fps 20
	 * (20000): current [7000,15000] does not cover it; the scan over [7000,15000], [15000,15000],
	 * [24000,30000] first keeps [15000,15000], then [24000,30000] reaches 20000 and ends it.
	 */
	public synchronized static void setCameraFps(Camera camera, int fps) {
		if (camera == null) {
			return;
		}
		Camera.Parameters prev_param = camera.getParameters();
		//Preview fps ranges are expressed in frames per second scaled by 1000
		int fps_expect = fps * 1000;
		int[] fps_current = new int[2];
		prev_param.getPreviewFpsRange(fps_current);
		try {
			//Keep the current range if it already covers the expected fps
			if (fps_current[0] >= fps_expect && fps_current[1] > fps_expect) {
				return;
			}
			List<int[]> fps_list = prev_param.getSupportedPreviewFpsRange();
			// With one or no supported range there is nothing to switch to, so the current range
			// stays.
			if (fps_list == null || fps_list.size() <= 1) {
				return;
			}
			int[] fps_adjust = new int[2];
			fps_adjust[0] = fps_current[0];
			fps_adjust[1] = fps_current[1];
			for (int i = 0; i < fps_list.size(); i++) {
				int[] set_fps = (int[]) fps_list.get(i);
				if (set_fps[0] >= fps_expect && set_fps[1] >= fps_expect) {
					fps_adjust[0] = set_fps[0];
					fps_adjust[1] = set_fps[1];
					break;
				}

				//if not match -> adjust default range
				if (set_fps[0] >= fps_current[0] && set_fps[1] >= fps_current[1]) {
					if (set_fps[0] >= fps_adjust[0]) {
						fps_adjust[0] = set_fps[0];
						fps_adjust[1] = set_fps[1];
					}
				}
			}

			Camera.Parameters set_param = camera.getParameters();
			set_param.setPreviewFpsRange(fps_adjust[0], fps_adjust[1]);
			camera.setParameters(set_param);
		} catch (Exception e) {
			try {
				Camera.Parameters set_param = camera.getParameters();
				set_param.setPreviewFpsRange(fps_current[0], fps_current[1]);
				camera.setParameters(set_param);
			} catch (Exception ex) {
			}
		}
	}
}
