/*
 * Fetches a URL over HTTP GET with retries and returns either the library response object or the
 * raw body bytes. getWithRetry goes through HttpUtils and waits a fixed delay between tries.
 * fetchBytes repeats requestBytes, which uses a plain HttpURLConnection and waits longer after
 * each failed try. Header names and values, the log tag and the message texts all come from the
 * STRINGS table built when the class loads.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {
	private static final String[] STRINGS;

	// The strings are stored XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so the key pattern
	 * repeats every five characters.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Makes at most retryTimes + 1 tries, or one try when retryTimes is zero or negative, because
	 * retryTimes is not clamped here. It returns as soon as a response has status 200. Otherwise
	 * it returns the last response obtained, or null if no request ever produced one.
	 */
	public static HttpResponse getWithRetry(String url, int retryTimes, long delayTime) {
		Logger.debug(STRINGS[2], new StringBuilder().append(STRINGS[1]).append(url).toString());
		HttpResponse response = null;
		int retryCount = 0;
		
		// A delay outside 200 to 60000 ms falls back to 2000 ms.
		if (delayTime < 200 || delayTime > 60000) {
			delayTime = 2000;
		}
		do {
			try {
				HttpRequest request= new HttpRequest(url);
				request.setRequestProperty(STRINGS[9], STRINGS[10]);
				request.setRequestProperty(STRINGS[4], STRINGS[0]);
				// On API levels below 8, a system property is also set before each request.
				if(Integer.parseInt(Build.VERSION.SDK) < 8){		
					System.setProperty(STRINGS[5], STRINGS[8]);
				}
				 response = HttpUtils.httpGet(null, request);
				
				int responseCode = response.getResponseCode();
				Logger.verbose(STRINGS[2], new StringBuilder().append(STRINGS[3])
						.append(responseCode).toString());
				if (responseCode == HttpURLConnection.HTTP_OK) {
					return response;
				}

			} catch (Exception e) {
				Logger.warn(STRINGS[2], STRINGS[7], e);
			}catch(AssertionError e){
				Logger.error(STRINGS[2], new StringBuilder().append(STRINGS[6]).append(e.toString()).toString());
			}
			
			if (retryCount >= retryTimes) {
				return response;
			}
			retryCount++;

			try {
				// An interrupt only cuts the wait short, and the loop goes on with the next try.
				Thread.sleep(delayTime);
			} catch (InterruptedException interruptedexception) {
				;
			}

		} while (true);
	}

	/**
	 * Calls requestBytes up to attempts times and stops at the first non-null result. If attempts
	 * is zero or less, it returns null.
	 */
	public static byte[] fetchBytes(String url, int retryTimes, long delayTime, int attempts){
		byte[] result = null;
		for(int i = 0; i < attempts; i++){
			result = requestBytes(url, retryTimes, delayTime);
			if(result != null){
				break;
			}
		}
		return result;
	}
	
	private static byte[] requestBytes(String url, int retryTimes, long delayTime) {
		// A retry count outside 1 to 10 becomes 1, which gives two tries in total.
		if (retryTimes <= 0 || retryTimes > 10) {
			retryTimes = 1;
		}
		if (delayTime < 200 || delayTime > 60000) {
			delayTime = 2000;
		}
		
		Logger.debug(STRINGS[2], new StringBuilder().append(STRINGS[16]).append(url).toString());
		int retries = 0;
		
		HttpURLConnection connection = null;
		while (true) {
			InputStream input = null;
			// Leaving this block without returning falls through to the retry below.
			attempt:
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestProperty(STRINGS[4], STRINGS[0]);
				connection.addRequestProperty(STRINGS[9], STRINGS[10]);
				if(Integer.parseInt(Build.VERSION.SDK) < 8){		
					System.setProperty(STRINGS[5], STRINGS[8]);
				}
				int responseCode = connection.getResponseCode();
				Logger.verbose(STRINGS[2], new StringBuilder().append(STRINGS[3])
						.append(responseCode).toString());
				// Any status other than 200, 400 or 404 leaves the block and is retried. 400 and
				// 404 return null without a retry.
				if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_BAD_REQUEST
						&& responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
					break attempt;
				}
				int contentLength = connection.getContentLength();
				// The body is read only for status 200.
				input = responseCode == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
				byte[] buf = null;
				if (input != null) {
					buf = HttpUtils.readInputStream(input);
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException nis_e) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				
				if (HttpURLConnection.HTTP_OK == responseCode) {
					try {
						// If the Content-Length header is absent, getContentLength gives -1, so
						// any body passes this check. A declared length of 0 returns null.
						if (0 != contentLength) {
							if (buf.length >= contentLength) {
								return buf;
							} else {
								Logger.debug(STRINGS[2], STRINGS[13]);
								return null;
							}
						} else {
							Logger.debug(STRINGS[2], STRINGS[15]);
							return null;
						}
					} catch (Exception e) {
						Logger.warn(STRINGS[2], STRINGS[17], e);
						return null;
					}
				} else if (HttpURLConnection.HTTP_BAD_REQUEST == responseCode) {
					Logger.debug(STRINGS[2], new StringBuilder().append(STRINGS[14]).append(url).toString());
					return null;
				} else if (HttpURLConnection.HTTP_NOT_FOUND == responseCode) {
					Logger.debug(STRINGS[2], new StringBuilder().append(STRINGS[18]).append(url).toString());
					return null;
				}
				Logger.debug(STRINGS[2], new StringBuilder().append(STRINGS[12]).append(
						responseCode).append(STRINGS[19]).append(url).toString());
				return null;
			} catch (SSLPeerUnverifiedException e) {
				Logger.critical(STRINGS[2], STRINGS[11]);
			} catch (Exception e) {
				Logger.warn(STRINGS[2], STRINGS[7], e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException nis_e) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (retries >= retryTimes) {
				return null;
			} else {
				retries++;
				// The wait grows linearly with each retry. With the default 2000 ms, the first
				// retry waits 2000 ms and the second waits 4000 ms.
				long delay = delayTime * retries;
				try {
					Thread.sleep(delay);
				} catch (InterruptedException interruptedexception) {
				}
			}
		}
	}
}
