/*
 * Fetches the media of a received message (full image, thumbnail, voice or file), stores it under
 * a per-target local directory and records the result in the message's conversation. Each public
 * download method first calls checkLocalFile, which ends the request with a success callback if
 * the file is already on disk. Otherwise the method stores its callback, builds a
 * MediaResponseHandler tagged with the media kind, and calls fetchMedia, which turns the media ID
 * into a URL according to its scheme and issues an HTTP GET. The handler checks the body, saves it
 * and reports, or retries through the same public methods. The retry counter and callback are
 * instance fields, so every download started on one instance shares them.
 */
package cn.jpush.im.android.upload;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.messaging.BitmapUtils;
import cn.jpush.im.android.messaging.CallbackRegistry;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.messaging.FileUtil;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.messaging.StringUtils2;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.tasks.ThreadPools;

import com.loopj.android.jpush.http.DataAsyncHttpResponseHandler;
import com.qiniu.android.jpush.utils.Crc32;
import com.qiniu.android.jpush.utils.Etag;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;

public class MediaDownloader {

	/**
	 * Tags, URL schemes and path parts, log tags and callback messages for the download methods,
	 * fetchMedia and checkLocalFile are read from this table by index.
	 */
	private static final String[] STRINGS = unmask(new String[]{
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""}, 125, 81, 11, 54, 36);

	// string table of MediaResponseHandler
	private static final String[] HANDLER_STRINGS = unmask(new String[]{
			"", "", "", "", "", "", "", "", ""}, 100, 41, 77, 5, 19);

	// string table of the progress update task
	private static final String[] PROGRESS_STRINGS = unmask(new String[]{
			"", "", ""}, 29, 43, 11, 105, 74);

	/**
	 * Shared by all instances: it runs retry waits, retried downloads and the GETs that fetchMedia
	 * moves off the caller's thread.
	 */
	public static final ExecutorService workExecutor = ThreadPools.create();

	/**
	 * Counts failures across every handler this instance creates and sets both the retry limit and
	 * the backoff length.
	 */
	private int retryCount = 0;
	/**
	 * Set by each download method once the local check passes. A later call on the same instance
	 * replaces it for handlers that are still pending too.
	 */
	private DownloadCompletionCallback callback;

	/**
	 * Reverses the XOR masking of a string table, cycling through the five key values.
	 */
	private static String[] unmask(String[] masked, int key0, int key1, int key2, int key3, int key4) {
		String[] result = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			char[] chars = masked[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 5) {
					case 0:
						mask = key0;
						break;
					case 1:
						mask = key1;
						break;
					case 2:
						mask = key2;
						break;
					case 3:
						mask = key3;
						break;
					default:
						mask = key4;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			// Interning returns the JVM's canonical instance for each decoded string.
			result[index] = new String(chars).intern();
		}
		return result;
	}

	/**
	 * Receives one GET for one message. mediaType is the kind tag chosen by the download method,
	 * and it drives body verification and retry dispatch.
	 */
	final class MediaResponseHandler extends DataAsyncHttpResponseHandler {

		private InternalMessage message;
		private String mediaType;
		/**
		 * Highest fraction already posted to the progress callback, so it is only reported rising.
		 */
		private double progress = 0;
		/**
		 * Running total of body bytes seen by onProgressData for this handler.
		 */
		private int bytesReceived = 0;
		/**
		 * Set by the download method right after construction and passed along to any retried
		 * download.
		 */
		boolean runOnUiThread;

		public MediaResponseHandler(InternalMessage message, String mediaType) {
			this.message = message;
			this.mediaType = mediaType;
		}

		/**
		 * With the counter at 1, 2 and 3 the waits are 2000, 4000 and 8000 ms. The fourth failure
		 * marks the message receive_fail and reports error 871404 instead.
		 */
		private void retry(final String type) {
			++retryCount;
			if (retryCount <= 3) {
				// the wait and the new request run on the work executor, not on the thread that delivered the failure
				Task.call(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						try {
							// retryCount is read when the task runs, not when it was queued.
							long retryInMs = (long) (Math.pow(2, retryCount) * 1000);
							Thread.sleep(retryInMs);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Dispatches on the tag back to the matching public method, which repeats
						// the local-file check. A tag matching none of these branches ends the
						// task without a new request.
						if (type.equals(HANDLER_STRINGS[0])) {
							downloadImage(message, callback, runOnUiThread);
						} else if (type.equals(HANDLER_STRINGS[4])) {
							downloadThumbnail(message, callback, runOnUiThread);
						} else if (type.equals(HANDLER_STRINGS[2])) {
							downloadVoice(message, callback, runOnUiThread);
						} else if (type.equals(HANDLER_STRINGS[1])) {
							downloadFile(message, callback, runOnUiThread);
						}
						return null;
					}
				}, workExecutor);
			} else {
				notifyStatusChanged(message, MessageStatus.receive_fail);
				ConfigUtil.invokeCallback(callback, 871404, HANDLER_STRINGS[3]);
			}
		}

		/**
		 * Any HTTP failure, whatever the status code, only logs and uses up one attempt of the
		 * shared retry budget.
		 */
		@Override
		public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Logger2.error(HANDLER_STRINGS[7], HANDLER_STRINGS[8] + statusCode);
			retry(mediaType);
		}

		/**
		 * Verifies the body, writes it to the directory for its content type under the same file
		 * name checkLocalFile later looks for, sets the content's local path, then updates the
		 * conversation and reports the saved File.
		 */
		@Override
		public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			MediaContent content = (MediaContent) message.getContent();
			// The tags that retry routes to downloadThumbnail and downloadVoice skip verification.
			// Every other kind must match the content's checksum.
			if (!mediaType.equals(HANDLER_STRINGS[4]) && !mediaType.equals(HANDLER_STRINGS[2])) {
				boolean legalFile = false;
				// A CRC of 0 means none was recorded, so the Qiniu Etag of the body is compared
				// with the stored hash, ignoring case. A null Etag counts as a mismatch.
				if (0 == content.getCrc()) {
					String hashedValue = Etag.data(responseBody);
					if (hashedValue != null && hashedValue.equalsIgnoreCase(content.getHash())) {
						legalFile = true;
					}
				} else if (content.getCrc() == Crc32.bytes(responseBody)) {
					legalFile = true;
				}

				// A body that fails verification is not saved and counts against the same retry
				// limit as a network failure.
				if (!legalFile) {
					Logger2.debug(HANDLER_STRINGS[7], HANDLER_STRINGS[5]);
					retry(mediaType);
					return;
				}
			}

			File localFile = null;
			String directory;
			// A content type other than image, voice or file saves nothing, so localFile stays
			// null and the callback receives null.
			switch (message.getContentType()) {
				case image:
					ImageContent imageContent = (ImageContent) content;
					if (mediaType.equals(HANDLER_STRINGS[0])) {
						directory = FileUtil.getImageDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
						localFile = FileUtil.saveFile(responseBody, directory, StringUtils2.toFileName(content.getMediaID()));
						imageContent.setLocalPath(localFile.getAbsolutePath());
					} else {
						directory = FileUtil.getThumbnailDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
						localFile = FileUtil.saveFile(responseBody, directory, StringUtils2.toFileName(content.getMediaID()));
						imageContent.setLocalThumbnailPath(localFile.getAbsolutePath());
					}
					break;

				case voice:
					directory = FileUtil.getVoiceDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
					localFile = FileUtil.saveFile(responseBody, directory, StringUtils2.toFileName(content.getMediaID()));
					content.setLocalPath(localFile.getAbsolutePath());
					break;

				case file:
					directory = FileUtil.getFileDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
					localFile = FileUtil.saveFile(responseBody, directory, StringUtils2.toFileName(content.getMediaID()));
					content.setLocalPath(localFile.getAbsolutePath());
					break;
			}

			// update the message in its conversation
			notifyStatusChanged(message, MessageStatus.receive_success);
			notifyContentReady(message, content);

			// The success code is 0 on both paths. With runOnUiThread set the callback is posted
			// rather than called directly on the response thread.
			if (runOnUiThread) {
				ConfigUtil.postCallback(true, callback, 0, HANDLER_STRINGS[6], localFile);
			} else {
				ConfigUtil.invokeCallback(callback, 0, HANDLER_STRINGS[6], localFile);
			}
		}

		/**
		 * Called per received chunk. It looks up the progress callback registered for this
		 * message's target, app key and ID on every call, so one registered mid-download still
		 * gets later updates.
		 */
		@Override
		public final void onProgressData(byte[] responseBody, int totalSize) {
			bytesReceived += responseBody.length;

			// Example: chunks of 512 and 1024 bytes of a 2048-byte body give 0.25, then 0.75. The
			// double division cannot throw, even when totalSize is 0.
			final double percent = bytesReceived / (double) totalSize;

			final ProgressUpdateCallback progressCallback = CallbackRegistry.getProgressCallbackByKey(
					message.getTargetID(), message.getTargetAppKey(), message.getId());
			if (progressCallback != null) {
				// The callback's own preference chooses the executor that runs the update task.
				Executor executor = progressCallback.isRunInUIThread() ?
						Task.uiThreadExecutor : Task.backgroundExecutor;
				Task.call(new Callable() {

					@Override
					public Object call() throws Exception {
						try {
							// Updates that arrive out of order or repeat a fraction are dropped,
							// because only a larger percent is posted and stored.
							if (progress < percent) {
								ConfigUtil.postCallback(true, progressCallback, 0, PROGRESS_STRINGS[0], percent);
								progress = percent;
							}
						} catch (Throwable e) {
							Logger2.warn(PROGRESS_STRINGS[2], PROGRESS_STRINGS[1], e);
						}

						return null;
					}
				}, executor);
			}
		}
	}

	/**
	 * Asks the server for a reduced image sized from the dimensions stored in the content rather
	 * than from a downloaded bitmap.
	 */
	public final void downloadThumbnail(final InternalMessage message, DownloadCompletionCallback downloadCallback,
										 final boolean runOnUiThread) {
		if (!checkLocalFile(message, downloadCallback, 2)) {
			return;
		}

		callback = downloadCallback;

		String mediaID;

		ImageContent imageContent = (ImageContent) message.getContent();
		mediaID = imageContent.getMediaID();

		// Only outWidth and outHeight are filled, with the stored image size, as the input to the
		// sample-size calculation against 150.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = imageContent.getWidth();
		options.outHeight = imageContent.getHeight();
		int scale = BitmapUtils.calculateInSampleSize(options, 150);
		// Example: a 1200x800 image with a scale of 4 requests a 300x200 thumbnail.
		int thumbnailWidth = options.outWidth / scale;
		int thumbnailHeight = options.outHeight / scale;
		MediaResponseHandler handler = new MediaResponseHandler(message, STRINGS[18]);
		handler.runOnUiThread = runOnUiThread;
		fetchMedia(mediaID, message.getContentType(), true, thumbnailWidth, thumbnailHeight, handler);

	}

	/**
	 * Downloads the full image with no size parameters.
	 */
	public final void downloadImage(final InternalMessage message, DownloadCompletionCallback downloadCallback,
									 final boolean runOnUiThread) {
		if (!checkLocalFile(message, downloadCallback, 1)) {
			return;
		}

		callback = downloadCallback;

		ImageContent imageContent = (ImageContent) message.getContent();
		String mediaID = imageContent.getMediaID();
		MediaResponseHandler handler = new MediaResponseHandler(message, STRINGS[17]);
		handler.runOnUiThread = runOnUiThread;
		fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
	}

	/**
	 * Downloads a voice clip, and may append to its media ID before the URL is built.
	 */
	public final void downloadVoice(final InternalMessage message, DownloadCompletionCallback downloadCallback,
									 final boolean runOnUiThread) {
		if (!checkLocalFile(message, downloadCallback, 3)) {
			return;
		}

		callback = downloadCallback;
		String mediaID;
		VoiceContent voiceContent = (VoiceContent) message.getContent();
		mediaID = voiceContent.getMediaID();

		String urlProtocol = StringUtils2.getScheme(mediaID);

		// A media ID with no scheme is passed on unchanged and then fails in fetchMedia with error
		// 871101.
		if (urlProtocol != null) {
			// Only IDs whose scheme differs from this entry get the suffix.
			if (!urlProtocol.equalsIgnoreCase(STRINGS[10])) {
				mediaID += STRINGS[20];
			}
		}
		MediaResponseHandler handler = new MediaResponseHandler(message, STRINGS[19]);
		handler.runOnUiThread = runOnUiThread;
		fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
	}

	/**
	 * Downloads an attached file with no size parameters.
	 */
	public final void downloadFile(final InternalMessage message, DownloadCompletionCallback downloadCallback,
									 final boolean runOnUiThread) {
		if (!checkLocalFile(message, downloadCallback, 6)) {
			return;
		}

		callback = downloadCallback;

		FileContent fileContent = (FileContent) message.getContent();
		String mediaID = fileContent.getMediaID();
		MediaResponseHandler handler = new MediaResponseHandler(message, STRINGS[0]);
		handler.runOnUiThread = runOnUiThread;
		fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
	}

	/**
	 * @param mediaID       需要取得的资源 id
	 * @param type          消息内容类型
	 * @param isThumb       是否获取缩略图
	 * @param thumbnailW    若 isThumb 为 true, 则想要得到的缩略图的宽度
	 * @param thumbnailH    若 isThumb 为 true, 则想要得到的缩略图的高度
	 * @param handler       下载回调
	 */
	private void fetchMedia(String mediaID, ContentType type, boolean isThumb,
							int thumbnailW, int thumbnailH, final MediaResponseHandler handler) {

		// Stays empty for an unrecognised scheme, or for a content type other than image, voice or
		// file under the second scheme, and this leads to the error branch below.
		String result = "";
		String protocol = StringUtils2.getScheme(mediaID);
		if (!TextUtils.isEmpty(protocol)) {
			if (protocol.equalsIgnoreCase(STRINGS[7])) {
				// Under the first scheme a thumbnail request passes the width and height as
				// formatting parts, while a full download passes none.
				String[] cutter = isThumb ? new String[]{STRINGS[9], "", "", String.valueOf(thumbnailW), "", String.valueOf(thumbnailH)} : new String[]{};
				result = StringUtils2.formatUrl(mediaID, cutter);
			} else if (protocol.equalsIgnoreCase(STRINGS[14])) {
				// Under this scheme the content type picks the path part, and images also choose
				// between thumbnail and full form.
				if (type.equals(ContentType.image)) {
					if (isThumb) {
						result = StringUtils2.buildUrl(mediaID, STRINGS[12], STRINGS[8]);
					} else {
						result = StringUtils2.buildUrl(mediaID, STRINGS[12], null);
					}
				} else if (type.equals(ContentType.voice)) {
					result = StringUtils2.buildUrl(mediaID, STRINGS[13], null);
				} else if (type.equals(ContentType.file)) {
					result = StringUtils2.buildUrl(mediaID, STRINGS[16], null);
				}
			} else if (protocol.equalsIgnoreCase(STRINGS[10])) {
				result = StringUtils2.resolveUrl(mediaID, isThumb);
			}

			Logger2.debug(STRINGS[1], STRINGS[11] + result);

			if (!StringUtils2.isEmpty(result)) {
				// The GET is started from the work executor so the caller's thread, which may be
				// the UI thread, does not set up the request.
				if (handler.runOnUiThread) {
					final String encodedURL = result;
					Task.call(new Callable<Object>() {
						@Override
						public Object call() throws Exception {
							ConfigUtil.getHttpClient().get(encodedURL, handler);
							return null;
						}
					}, workExecutor);

				} else {
					ConfigUtil.getHttpClient().get(result, handler);
				}
			} else {
				// URL failures always invoke the callback directly with 871101, whatever
				// runOnUiThread is.
				Logger2.error(STRINGS[1], STRINGS[15]);
				ConfigUtil.invokeCallback(callback, 871101, STRINGS[2]);
			}
		} else {
			// A media ID with no scheme cannot be turned into a URL.
			Logger2.error(STRINGS[1], STRINGS[6]);
			ConfigUtil.invokeCallback(callback, 871101, STRINGS[2]);
		}
	}

	/**
	 * @param mediaKind 1 原图, 2 缩略图, 3 语音, 6 文件
	 * @return 本地没有该文件、需要下载时返回 true
	 */
	private static boolean checkLocalFile(InternalMessage message, DownloadCompletionCallback callback,
										  int mediaKind) {
		// Returns false when the SDK is not initialised, and checkInitialized is given the
		// callback for that case.
		if (!ConfigUtil.checkInitialized(STRINGS[4], callback)) {
			return false;
		} else {
			// A null message or non-media content stops the download with error 871101.
			if (message != null && message.getContent() instanceof MediaContent) {
			} else {
				Logger2.error(STRINGS[1], STRINGS[3]);
				ConfigUtil.invokeCallback(callback, 871101, STRINGS[2]);
				return false;
			}
		}

		MediaContent content = (MediaContent) message.getContent();
		String mediaID = content.getMediaID();
		String localPath = null;

		// Each kind maps to the same directory onSuccess saves into. Any other mediaKind leaves
		// the path null, so the download goes ahead.
		switch (mediaKind) {
			case 1:
				localPath = FileUtil.getImageDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey()) +
						File.separator + StringUtils2.toFileName(mediaID);
				break;

			case 2:
				localPath = FileUtil.getThumbnailDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey()) +
						File.separator + StringUtils2.toFileName(mediaID);
				break;

			case 3:
				localPath = FileUtil.getVoiceDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey()) +
						File.separator + StringUtils2.toFileName(mediaID);
				break;

			case 6:
				localPath = FileUtil.getFileDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey()) +
						File.separator + StringUtils2.toFileName(mediaID);
				break;
		}

		// A file already on disk finishes the request here: the matching local path is set, the
		// conversation is updated and a success with that File is posted, and false tells the
		// caller not to download.
		if (localPath != null && new File(localPath).exists()) {
			if (2 == mediaKind) {
				((ImageContent) content).setLocalThumbnailPath(localPath);
			} else {
				content.setLocalPath(localPath);
			}
			notifyContentReady(message, content);
			notifyStatusChanged(message, MessageStatus.receive_success);
			ConfigUtil.postCallback(true, callback, 0, STRINGS[5], new File(localPath));
			return false;
		}

		return true;
	}

	/**
	 * Writes the content, with its new local path, back into the message's conversation. A
	 * conversation that cannot be loaded is skipped. It returns true on every path.
	 */
	private static boolean notifyContentReady(InternalMessage message, MessageContent content) {
		ConversationImpl conv = ConversationManager.getInstance().loadConversation(message.getTargetType(),
				message.getTargetID(), message.getTargetAppKey());
		if (conv != null) {
			conv.setMessageContent(message, content);
		}
		return true;
	}

	/**
	 * Only received messages get a status change, because sent messages keep their status. A
	 * conversation that cannot be loaded is skipped, and the result is true on every path.
	 */
	private static boolean notifyStatusChanged(InternalMessage message, MessageStatus status) {
		// 除非是发送的消息，否则更新状态
		if (message.getDirect() == MessageDirect.receive) {
			ConversationImpl conv = ConversationManager.getInstance().loadConversation(message.getTargetType(),
					message.getTargetID(), message.getTargetAppKey());
			if (conv != null) {
				conv.setMessageStatus(message, status);
			}
		}
		return true;
	}
}
