/*
 * Loads a gift animation from a folder's config.ini and turns it into timed frame image paths.
 * load reads the file, parseJson fills images, and buildFrames expands the first image's segments
 * into frames. getFramePath then finds the frame for a time relative to setTimeOffset, while
 * getFramePaths lists the first segment's paths without timing. basePath, set by load, prefixes
 * every path, and currentImage, set by buildFrames, backs the size and scale getters.
 */
package com.tellevio;

import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GiftAnimationConfig {
	private static final String TAG = "GiftDescription";
	public static final String ANIM_FOLDER_KEY = "gift_anim_folder";
	
	/**
	 * Times here are in seconds; buildFrames multiplies them by 1000 to get the frames'
	 * millisecond values.
	 */
	private class AnimationSegment {
		public double duration;// 时长
		public double startTime; // 开始时间
		public int fromFrame;// 开始帧序号
		public int endFrame;	// 结束帧序号
		public int repeatCount;// 重复次数
	}

	private class GiftImage {
		public String name;
		public double scale;// 缩放比
		public int width;// 图片宽度(pixel)
		public int height;// 图片高度(pixel)
		public int frameCount;// 总帧数
		public String folder;// 图片所在子目录名
		public int originX; // 本图片起始坐标X
		public int originY;// 本图片起始坐标Y
		public int layer;// 图层
		public double delay; // 延时
		public List<AnimationSegment> segments;// 所有动画段
	}

	private class AnimationFrame {
		public int index;		//帧编号
		public double startMs;	// 相对起始时间
		public double durationMs;	//时长
		public String path;	//图片路径
	}

	private String basePath = "";
	/**
	 * Subtracted from the caller's time in getFramePath, so frame times count from this point on
	 * the same clock.
	 */
	private long timeOffset = 0L;
	private boolean running = false;
	
	// 动画配置
	private List<GiftImage> images = null;
	public GiftImage currentImage = null;
	private List<AnimationFrame> frames = null;
	
	public GiftAnimationConfig() {
		images = new ArrayList<GiftImage>();
		frames = new ArrayList<AnimationFrame>();
	}

	// 释放解析出的图片与帧数据
	private void clearData() {
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				GiftImage im = images.get(i);
				if (null == im)
					continue;
				im.segments.clear();
				im.segments = null;
			}
			images.clear();
		}
		currentImage = null;
		if (frames != null)
			frames.clear();
		running = false;
	}
	
	public void release() {
		clearData();
		images = null;
	}

	public void clear() {
		clearData();
	}

	public int setTimeOffset(long val) {
		timeOffset = val;
		return 0;
	}

	public int start() {
		running = true;
		return 0;
	}

	/**
	 * Returns 0 on success, -3 when the first key isn't imageList or an image's eleventh key isn't
	 * animation, -2 on an unknown segment key and -4 on a read error; images parsed before a
	 * failure stay in the list.
	 */
	private int parseJson(String config) {
		JsonReader reader = new JsonReader(new StringReader(config));
		try {
			reader.beginObject();
			String name = reader.nextName();
			if (name.equals("imageList")) {
				reader.beginArray();
				while (reader.hasNext()) {
					GiftImage image = new GiftImage();
					reader.beginObject();
					// Image fields are read by position, not by key, in the order name, scale,
					// width, height, frameCount, folder, originX, originY, layer, delay, and those
					// keys are never checked.
					reader.nextName();
					image.name = reader.nextString();
					name = reader.nextName();
					image.scale = reader.nextDouble();
					name = reader.nextName();
					image.width = reader.nextInt();
					name = reader.nextName();
					image.height = reader.nextInt();
					name = reader.nextName();
					image.frameCount = reader.nextInt();
					name = reader.nextName();
					image.folder = reader.nextString();
					name = reader.nextName();
					image.originX = reader.nextInt();
					name = reader.nextName();
					image.originY = reader.nextInt();
					name = reader.nextName();
					image.layer = reader.nextInt();
					name = reader.nextName();
					image.delay = reader.nextDouble();
					name = reader.nextName();
					if (!name.equals("animation"))
						return -3;

					image.segments = new ArrayList<AnimationSegment>();
					reader.beginArray();
					while (reader.hasNext()) {
						AnimationSegment segment = new AnimationSegment();
						reader.beginObject();
						// Segment keys may come in any order, and any that are absent leave their
						// field at 0.
						while (reader.hasNext()) {
							name = reader.nextName();
							if (name.equals("duration")) {
								segment.duration = reader.nextDouble();
								continue;
							}
							if (name.equals("startTime")) {
								segment.startTime = reader.nextDouble();
								continue;
							}
							if (name.equals("from")) {
								segment.fromFrame = reader.nextInt();
								continue;	
							}
							if (name.equals("end")) {
								segment.endFrame = reader.nextInt();
								continue;
							}
							if (name.equals("repeatNum")) {
								segment.repeatCount = reader.nextInt();
								continue;
							}
							return -2;
						}
						
						reader.endObject(); // end of segment

						image.segments.add(segment);
					}
					reader.endArray(); // end of animation
					
					reader.endObject();	//end of imageList  sub-object
					images.add(image);
				}
				reader.endArray(); // end of imageList array

			} else
				return -3;

			reader.endObject();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		}
		return 0;
	}

	public int load(String location) {
		String config = "";
		String pathname = location + "/config.ini";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					new FileInputStream(pathname));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				config += line;
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// This is set before buildFrames, which builds every path from it. Nothing here empties
		// images or frames, so loading again without clear appends to the old lists.
		basePath = location;
		int code = parseJson(config);
		if (code < 0)
			return code;
		return buildFrames();
	}

	/**
	 * Each segment's frames split its duration equally. Example: startTime 0.5, duration 1.0 and
	 * frames 1 to 10 give a 0.1 s interval, so frame 3 starts at (0.5 + 2 × 0.1) × 1000 = 700 ms
	 * and lasts 100 ms, and in a second repeat it starts at 1700 ms.
	 */
	private int buildFrames() {
		GiftImage image = images.get(0);
		if (image == null)
			return -1;
		currentImage = image;
		
		for (int i = 0; i < image.segments.size(); i++) {
			AnimationSegment seg = image.segments.get(i);
			if (seg == null)
				break;
	
			double frameInterval = seg.duration 
					/ (seg.endFrame - seg.fromFrame + 1);		//帧间隔s
			
			double cur_time = seg.startTime;		//段起始时间
			int count = 1;
			// A lone segment is emitted once, whatever its repeatCount.
			if (image.segments.size() > 1) {	// 多段时才按段的重复次数展开
				count = seg.repeatCount;
			}
			for (int k = 0; k < count; k++) {
				int m = 0;
				for (int j = seg.fromFrame; j <= seg.endFrame; j++, m++) {
					AnimationFrame af = new AnimationFrame();
					af.index = j;
					af.startMs =  (k * seg.duration
					+ cur_time + m * frameInterval) * 1000.0d;
					af.durationMs = 1000.0d * frameInterval;
					// For example, folder gift and frame 3 give basePath/gift/gift_3.png.
					af.path = basePath
							+ "/" + image.folder
							+ "/" + image.folder + "_"
							+ af.index + ".png";
					frames.add(af);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Unlike frames, this covers only the first segment, once, with no timing or repeats.
	 */
	public List<String> getFramePaths() {
		List<String> lst = new ArrayList<String>();
		
		GiftImage image = images.get(0);
		if (image == null)
			return null;
		
		AnimationSegment segment = image.segments.get(0);
		if (segment == null) {
			return null;
		}
		for(int i = segment.fromFrame; i <= segment.endFrame ;i++){
			lst.add(basePath
					+ "/" + image.folder
					+ "/" + image.folder + "_"
					+ i + ".png");
		}
			
		return lst;
	}

	/**
	 * Both ends are inclusive after truncating to whole milliseconds, so with 100 ms frames
	 * starting at 700 and 800, time 800 matches both and whichever is checked first wins.
	 */
	private int matchFrame(AnimationFrame frame, long now) {
		int rc = 0;
		if (now >= (long) frame.startMs
				&& now <= (long) (frame.startMs + frame.durationMs))
			rc = 0;
		else {
			if (now < (long) frame.startMs)
				rc = -1;
			else if (now > (long) (frame.startMs + frame.durationMs))
				rc = +1;
		}
		return rc;
	}

	
	/**
	 * Returns the path for now minus timeOffset, or an empty string when there are no frames, the
	 * guessed index is past the end, or no frame matches. The index is guessed by dividing by the
	 * first frame's duration, so 750 ms over 100 ms frames gives 7, and then matchFrame's sign
	 * steers a scan backward or forward.
	 */
	public String getFramePath(long now) {
		String path = "";
		long ts = 0;
		if (frames.isEmpty()) {
			return path;
		}
		ts = now - timeOffset;
		
		long index = ts / (long) frames.get(0).durationMs;
		if(index >= frames.size()) {
			return path;
		}
		AnimationFrame frame = frames.get((int) index);
		if (frame == null) {
			for (int i = 0; i < frames.size(); i++) {
				frame = frames.get(i);
				if (frame == null)
					return path;
				if (matchFrame(frame, ts) == 0)
					return frame.path;
			}
			return path;
		}
			
		int ret  = matchFrame(frame, ts);
		if (ret == 0)
			return frame.path;
		else if (ret < 0) {	//now < (long) frame.startMs
			for (int i = (int) (index-1); i >= 0; i--) {
				frame = frames.get(i);
				if (frame == null)
					return path;
				if (matchFrame(frame, ts) == 0)
					return frame.path;
			}
			return path;
		} else if (ret > 0) {//now > (long) (frame.startMs + frame.durationMs)
			for (int i = (int) (index+1); i < frames.size(); i++) {
				frame = frames.get(i);
				if (frame == null)
					return path;
				if (matchFrame(frame, ts) == 0)
					return frame.path;
			}
			return path;
		}
		return path;
	}


	/**
	 * These getters return zero until buildFrames sets currentImage, and again after clear.
	 */
	public double getScale() {
		if (currentImage != null)
			return currentImage.scale;
		else
			return 0.0d;
	}

	public int getFrameCount() {
		if (currentImage != null)
			return currentImage.frameCount;
		else
			return 0;
	}

	public int getHeight() {
		if (currentImage != null)
			return currentImage.height;
		else
			return 0;
	}

	public int getWidth() {
		if (currentImage != null)
			return currentImage.width;
		else
			return 0;
	}

	public String getBasePath() {
		return basePath;
	}

}
