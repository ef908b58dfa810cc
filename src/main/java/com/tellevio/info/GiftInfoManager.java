/*
 * Loads a JSON gift-animation description from config.ini in a given directory, expands it into
 * one flat timeline of PNG frame entries, and maps playback timestamps to frame file paths.
 * loadConfig reads the file and stores the directory as basePath, then parseJson fills images and
 * buildFrames turns each image's animation segments into frames. Both lists keep growing until
 * reset clears them. getFramePath measures every timestamp from the first one it sees and searches
 * frames for the entry that covers it, while the per-image getters read images by list position.
 */
package com.tellevio.info;

import android.util.JsonReader;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GiftInfoManager {
	private static final String TAG = "MTGiftInfoManager";
	
	/**
	 * One element of imageList; only keys present in the JSON are set, so the others keep empty
	 * strings, zeros or a null animation.
	 */
	private class GiftImage {
		public String giftId = "";
		public String imageIdentity = "";
		public int width;
		public int height;
		public double startY;
		public double animationDuration;
		public int inverse;
		public int descInverse;
		public int descDirection;
		public int descSpace;
		public List<AnimationSegment> animation;
	}
	
	/**
	 * Frame numbers from through end inclusive fill duration, and the run is repeated repeatNum
	 * times from startTime.
	 */
	private class AnimationSegment {
		public double startTime;
		public double duration;
		public int repeatNum;
		public int end;
		public int from;
	}
	
	/**
	 * One timeline slot whose startTime and duration are segment values times 1000, compared
	 * directly against rebased pts.
	 */
	private class FrameEntry {
		public int index;
		public double startTime;
		public double duration;
		public String path = "";
	}
	
	private List<GiftImage> images = null;
	private List<FrameEntry> frames = null;
	private String basePath = "";
	/**
	 * 0x80000000 is an int literal, so this holds -2147483648 widened to long, the value
	 * getFramePath treats as not yet based.
	 */
	private long baseTime = 0x80000000;
	private boolean running = false;
	/**
	 * buildFrames reads this, so it must be set before loadConfig to change the timeline.
	 */
	public boolean repeatAll = false;
	
	public GiftInfoManager() {
		images = new ArrayList<GiftImage>();
		frames = new ArrayList<FrameEntry>();
	}
	
	public int loadConfig(String path) {
		String str = "";
		try {
			File file = new File(path + "/config.ini");
			InputStreamReader read = new InputStreamReader(new FileInputStream(file));
			BufferedReader bufferedReader = new BufferedReader(read);
			try {
				// Lines are joined with no separator, which JSON tolerates because whitespace
				// between tokens is optional.
				for (String lineTxt = null; (lineTxt = bufferedReader.readLine()) != null;) {
					str += lineTxt;
				}
			} finally {
				bufferedReader.close();
				read.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Set before buildFrames because every frame path is built from it.
		basePath = path;
		int res;
		// Nonzero codes are passed back unchanged, and images added before a failed parse stay in
		// the list.
		if ((res = parseJson(str)) != 0) {
			return res;
		}
		if ((res = buildFrames()) != 0) {
			return res;
		}
		return res;
	}
	
	public int start() {
		running = true;
		return 0;
	}
	
	public int setRunning(boolean _running) {
		running = _running;
		return 0;
	}
	
	public String getFramePath(long pts) {
		if (frames.isEmpty()) {
			return null;
		}
		// The first call fixes the time origin, and later timestamps are measured from it until
		// reset.
		if (0x80000000 == baseTime) {
			baseTime = pts;
		}
		pts -= baseTime;
		// Guesses the slot as if every frame had the first frame's length, e.g. pts 450 with
		// 200-unit frames gives index 2; compareFrame then confirms it or the scans below walk
		// toward the match.
		long index = pts / ((long)frames.get(0).duration);
		// A guess past the end of the timeline means no frame covers pts.
		if (index >= frames.size()) {
			return null;
		} else {
			FrameEntry entry = frames.get((int)index);
			if (null == entry) {
				for (int i = 0; i < frames.size(); i++) {
					entry = frames.get(i);
					if (null == entry) {
						return null;
					}
					int ret = compareFrame(entry, pts);
					if (0 == ret) {
						return null != entry ? entry.path : null;
					}
				}
				return null;
			}
			int ret = compareFrame(entry, pts);
			if (0 == ret) {
				return entry.path;
			} else if (ret < 0) {
				// The target lies earlier than the guess, so scan backward.
				for (int i = (int)(index - 1); i >= 0; i--) {
					entry = frames.get(i);
					if (null == entry) {
						return null;
					}
					ret = compareFrame(entry, pts);
					if (0 == ret) {
						return null != entry ? entry.path : null;
					}
				}
				return null;
			} else if (ret > 0) {
				// The target lies later than the guess, so scan forward.
				for (int i = (int)(index + 1); i < frames.size(); i++) {
					entry = frames.get(i);
					if (null == entry) {
						return null;
					}
					ret = compareFrame(entry, pts);
					if (0 == ret) {
						return null != entry ? entry.path : null;
					}
				}
				return null;
			}
			return null;
		}
	}
	
	public List<String> getFramePaths() {
		List<String> paths = new ArrayList<String>();
		int i = 0;
		// Paths come out in timeline order, repeated frames included, with empty paths skipped.
		for (i = 0; i < frames.size(); i++) {
			FrameEntry entry = frames.get(i);
			if (null != entry && !entry.path.isEmpty()) {
				paths.add(entry.path);
			}
		}
		return paths;
	}
	
	public int getImageCount() {
		return images.size();
	}
	
	public double getStartY(int index) {
		// An out-of-range index throws from List.get; the null check only covers a null element.
		GiftImage image = images.get(index);
		return null != image ? image.startY : 0f;
	}
	
	public int getInverse(int index) {
		GiftImage image = images.get(index);
		return null != image ? image.inverse : 0;
	}
	
	public int getWidth(int index) {
		GiftImage image = images.get(index);
		return null != image ? image.width : 0;
	}
	
	public int getHeight(int index) {
		GiftImage image = images.get(index);
		return null != image ? image.height : 0;
	}
	
	public String getBasePath() {
		return basePath;
	}

	// 0 if pts lies within the frame, -1 if before it, 1 if after it
	private int compareFrame(FrameEntry f, long pts) {
		// Both bounds are inclusive, so a pts exactly on a shared boundary matches whichever
		// neighbouring frame is checked first.
		if (pts >= (long) f.startTime && pts <= (long) (f.startTime + f.duration)) {
			return 0;
		}
		if (pts < (long) f.startTime) {
			return -1;
		}
		if (pts > (long) (f.startTime + f.duration)) {
			return 1;
		}
		return -2;
	}
	
	private int parseJson(String json) {
		// Empty input, such as an empty config.ini, is rejected before any reader is created.
		if (json.isEmpty()) {
			return -19;
		}
		
		StringReader reader = new StringReader(json);
		JsonReader jsonReader = new JsonReader(reader);
		try {
			jsonReader.beginObject();
			// Only the first key of the root object is examined, and it must be imageList.
			String name = jsonReader.nextName();
			if (!name.equals("imageList")) {
				Log.e(TAG, "parseJson: name is not imagelist");
				return -17;
			}
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				GiftImage image = new GiftImage();
				jsonReader.beginObject();
				while (jsonReader.hasNext()) {
					name = jsonReader.nextName();
					switch (name) {
					case "giftId":
						image.giftId = jsonReader.nextString();
						break;
					case "giftImageIdentity":
						image.imageIdentity = jsonReader.nextString();
						break;
					case "imageWidth":
						image.width = jsonReader.nextInt();
						break;
					case "imageHeight":
						image.height = jsonReader.nextInt();
						break;
					case "giftStartY":
						image.startY = jsonReader.nextDouble();
						break;
					case "animationDuration":
						image.animationDuration = jsonReader.nextDouble();
						break;
					case "inverse":
						image.inverse = jsonReader.nextInt();
						break;
					case "giftDescInverse":
						image.descInverse = jsonReader.nextInt();
						break;
					case "giftDescDirection":
						image.descDirection = jsonReader.nextInt();
						break;
					case "giftDescSpace":
						image.descSpace = jsonReader.nextInt();
						break;
					case "animation":
						image.animation = new ArrayList<AnimationSegment>();
						jsonReader.beginArray();
						while (jsonReader.hasNext()) {
							AnimationSegment segment = new AnimationSegment();
							jsonReader.beginObject();
							while (jsonReader.hasNext()) {
								name = jsonReader.nextName();
								switch (name) {
								case "startTime":
									segment.startTime = jsonReader.nextDouble(); 
									break;
								case "duration":
									segment.duration = jsonReader.nextDouble(); 
									break;
								case "repeatNum":
									segment.repeatNum = jsonReader.nextInt(); 
									break;
								case "end":
									segment.end = jsonReader.nextInt(); 
									break;
								case "from":
									segment.from = jsonReader.nextInt(); 
									break;
								default:
									Log.e(TAG, "parseJson: unkown name:");
									return -17;
								}
							}
							jsonReader.endObject();
							image.animation.add(segment);
						}
						jsonReader.endArray();
						break;
					// Any key not listed above aborts the whole parse with -17.
					default:
						Log.e(TAG, "parseJson: have no animation");
						return -17;
					}
				}
				jsonReader.endObject();
				// Appended only once its object has been read completely.
				images.add(image);
			}
			jsonReader.endArray();
			jsonReader.endObject();
			jsonReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "parseJson: error fatal");
			return -17;
		}
		return 0;
	}
	
	private int buildFrames() {
		// Returns -21 when parsing produced no images.
		if (images.isEmpty()) {
			return -21;
		}
		
		int ret = 0;
		for (int i = 0; i < images.size(); i++) {
			GiftImage image = images.get(i);
			if (null == image) {
				break;
			} else {
				int j = 0;
				AnimationSegment segment = null;
				for (j = 0; null != image.animation && j < image.animation.size(); j++) {
					segment = image.animation.get(j);
					if (null == segment) {
						ret = -18;
						break;
					}
					// Each frame number from through end inclusive gets an equal share, e.g.
					// duration 1.0 with from 0 and end 4 gives 0.2.
					double frameDuration = segment.duration / (segment.end - segment.from + 1);
					double fragStartTime = segment.startTime;
					int repeatNum = segment.repeatNum;
					// Unless repeatAll is set, an image with a single segment plays it once
					// whatever repeatNum says; a repeatNum of zero or less adds no frames.
					if (!repeatAll && image.animation.size() <= 1) {
						repeatNum = 1;
					}
					for (int k = 0; k < repeatNum; k++) {
						int f = 0;
						for (f = segment.from; f <= segment.end; f++) {
							FrameEntry entry = new FrameEntry();
							entry.index = f;
							// Example: startTime 0.5, duration 1.0, frames 0 to 4, repeat k=1,
							// frame f=2 gives (0.5 + 1.0 + 2*0.2)*1000 = 1900, with duration 200.
							entry.startTime = (fragStartTime + k * segment.duration + (f - segment.from) * frameDuration) * 1000;
							entry.duration = frameDuration * 1000;
							// The path takes the form basePath/identity/identity_N.png, where N is
							// the frame number.
							entry.path = basePath + "/" + image.imageIdentity + "/" + image.imageIdentity + "_" + entry.index + ".png";
							// Frames of all images share one list in image then segment order, so
							// getFramePath's index guess uses the first image's first frame length
							// for all of them.
							frames.add(entry);
						}
					}
				}
			}
		}
		return ret;
	}
	
	public int setRepeatAll(boolean _repeatAll) {
		repeatAll = _repeatAll;
		return 0;
	}
	
	public void reset() {
		if (null != frames) {
			frames.clear();
		}
		if (null != images) {
			int i = 0;
			for (i = 0; i < images.size(); i++) {
				GiftImage image = images.get(i);
				if (null != image) {
					if (null != image.animation) {
						image.animation.clear();
						image.animation = null;
					}
				}
			}
			images.clear();
		}
		basePath = "";
		// Restoring the marker makes the next getFramePath take its timestamp as the new origin.
		baseTime = 0x80000000;
		running = false;
		repeatAll = false;
	}
	
	public void release() {
		reset();
		// After this, any method that uses frames or images throws NullPointerException; only
		// reset still runs.
		frames = null;
		images = null;
	}
}
