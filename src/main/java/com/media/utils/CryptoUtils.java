package com.media.utils;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 秘钥和编码的各种工具方法，key为string类型
 *
 * @hide
 */
public class CryptoUtils {
	// Tag to be used on logs
	private static final String LOG_TAG = "MTLog";
	private static MessageDigest digest = null;
	private static String key = "welsatix"; //key

	static {
		try {
			digest = MessageDigest.getInstance(""); //digest中间件
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		key += "live";
		key = key.substring(5, key.length() - 5);
	}

	/**
	 * Calculates and returns the hash of a byte buffer as an hex string
	 *
	 * @param bytes: [IN] The buffer to hash
	 * @return The hash as a hex string
	 */
	public static String hashHex(byte[] bytes) {
		byte[] hash = digestBytes(bytes);
		return HexCodec.bytesToHex(hash);
	}

	/**
	 * Calculates and returns the hash of an string as an hex string
	 *
	 * @param str: [IN] The string to hash
	 * @return The hash as a hex string
	 */
	public static String hashString(String str) {
		if (null == str) return "";

		return hashHex(str.getBytes());
	}

	/**
	 * Calculates and returns the hash of a file as an hex string
	 *
	 * @param path: [IN] The path of the file to hash
	 * @return The hash as a hex string or "" circumstance
	 */
	public static String hashFileByPath(String path) {
		if (null == path) return "";

		return hashFile(new File(path));
	}


	/**
	 * Calculates and returns the hash of a file as an hex string -
	 * method implementation.
	 *
	 * @param file: [IN] The file to hash
	 * @return The hash as a hex string
	 */
	public static String hashFile(File file) {
		if (!file.exists()) return "";

		String md5Str = HexCodec.bytesToHex(digestFile(file));
		if (md5Str == null) return "";

		return md5Str;
	}

	/**
	 * Calculates and returns the hash of a file stream as an hex string -
	 * method implementation.
	 *
	 * @param 'is': [IN] The input stream to hash
	 * @return The hash as a hex string
	 */
	public static String hashStream(InputStream is) {
		byte[] md5 = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(is);
			byte[] dataBytes = new byte[1024];

			int nread = 0;
			while ((nread = bis.read(dataBytes)) != -1) {
				digest.update(dataBytes, 0, nread);
			}
			md5 = digest.digest();
		} catch (Exception ioe) {
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}
		return HexCodec.bytesToHex(md5);
	}

	/**
	 * Calculates and returns the digest of a file.
	 *
	 * @param file: [IN] The file to digest
	 * @return The hash as a byte array
	 */
	private static byte[] digestFile(File file) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		byte[] md5 = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			byte[] dataBytes = new byte[1024];

			int nread = 0;
			while ((nread = bis.read(dataBytes)) != -1) {
				digest.update(dataBytes, 0, nread);
			}
			bis.close();
			md5 = digest.digest();
		} catch (Exception ioe) {
			return null;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}

		return md5;
	}

	/**
	 * Calculates and returns the digest of a byte array.
	 *
	 * @param bytes: [IN] The byte array to digest
	 * @return The hash as a byte array
	 */
	public static byte[] digestBytes(byte[] bytes) {
		byte[] mdbytes = null;

		if (null != digest) {
			digest.update(bytes);
			mdbytes = digest.digest();
		}

		return mdbytes;
	}

	/**
	 * 16进制表示的摘要字符串
	 * */
	public static final String toHex(String result) {
		try {
			byte[] btInput = result.getBytes();
			// 获得摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			char hexDigits[] = {};
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将输入的file加密后写入新文件
	 * */
	 public static File encryptToFile(File file, String newFilePostfix) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File newFile = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			fis = new FileInputStream(file);
			newFile = new File(file + newFilePostfix);
			fos = new FileOutputStream(newFile);
			final byte[] buffer = new byte[64];
			while (true) {
				int readBytes = fis.read(buffer);
				if (readBytes == -1) {
					break;
				}
				bytes.write(buffer, 0, readBytes);
			}
			String strAfterEncry = desEncrypt(bytes.toString("utf-8"));
			fos.write(strAfterEncry.getBytes("utf-8"));
			fos.flush();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (null != fis) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (null != fos) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return newFile;
	}

	/**
	 * 从输入流里面读数据后解密  
	 * */
	public static String readDecrypted(InputStream is) {
		if (is == null) return null;
		String strDecry = null;
		StringBuffer sb = new StringBuffer();

		try {
			final byte[] buffer = new byte[64];

			while (true) {
				int readBytes = is.read(buffer);
				if (readBytes < 0) {
					break;
				}
				sb.append(new String(buffer, 0, readBytes, "utf-8"));
			}
			strDecry = desDecrypt(sb.toString()).trim();

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (null != is) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strDecry;
	}

	/**
	 *对输入字符串进行des加密
	 * 。返回Hex字符串
	 */
	public static String desEncrypt(String value) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(digestBytes(key.getBytes()));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			byte encryptedData[] = cipher.doFinal(value.getBytes());
			return HexCodec.bytesToHex(encryptedData);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 *解密,输入要求Hex字符串
	 */
	public static String desDecrypt(String value) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(digestBytes(key.getBytes()));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			byte decryptedData[] = cipher.doFinal(HexCodec.hexToBytes(value));

			return new String(decryptedData);
		} catch (Exception e) {
		}
		return null;
	}

	public static String rc4Xor(String data, String Key) {
		int x = 0;
		int y = 0x0;
		int[] sbox = new int[256];
		for (int i = 0; i < 256; i++) {
			sbox[i] = i;
		}
		int j = 0x0;
		byte[] abKey = new byte[256];
		for (int i = 0; i < 256; i++) {
			short ch = (short) Key.charAt((i % Key.length()));
			abKey[i] = (byte) ch;
		}
		for (int i = 0; i < 255; i++) {
			j = (j + sbox[i] + abKey[i]) % 256;
			int temp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = temp;
		}
		char[] datas = data.toCharArray();
		char[] result = new char[datas.length];
		for (short i = 0; i < datas.length; i++) {
			x = ++x % 256;
			y = (y + sbox[x]) % 256;
			int temp = sbox[x];
			sbox[x] = sbox[y];
			sbox[y] = temp;
			result[i] = (char) ((char) sbox[(sbox[x] + sbox[y]) % 256] ^ datas[i]);
		}
		return new String(result);
	}

	public static String desCbcEncryptBase64(String strMing, String strKey) {
		String strEncry = "";
		try {
			DESKeySpec dks = new DESKeySpec(strKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(strKey.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
			byte[] bsResult = cipher.doFinal(strMing.getBytes());
			strEncry = new String(Base64.encode(bsResult, Base64.DEFAULT));
		} catch (Exception e) {
		}

		return strEncry;
	}

	/**
	 * 用作2进制码转16进制码
	 * 
	 */
	static class HexCodec {
		private static final String HEX_DIGITS = "0123456789abcdef";

		int bytesToInt(byte[] bytes) {
			int result = bytes[3] & 0xff;
			result = (result << 8) | (bytes[2] & 0xff);
			result = (result << 8) | (bytes[1] & 0xff);
			result = (result << 8) | (bytes[0] & 0xff);
			return result;
		}

		long bytesToLong(byte[] bytes) {
			long result = bytes[7] & 0xff;
			result = (result << 8) | (bytes[6] & 0xff);
			result = (result << 8) | (bytes[5] & 0xff);
			result = (result << 8) | (bytes[4] & 0xff);
			result = (result << 8) | (bytes[3] & 0xff);
			result = (result << 8) | (bytes[2] & 0xff);
			result = (result << 8) | (bytes[1] & 0xff);
			result = (result << 8) | (bytes[0] & 0xff);
			return result;
		}

		byte[] intToBytes(int value) {
			return new byte[]{};
		}

		byte[] longToBytes(long value) {

			return new byte[]{};
		}

		byte[] copyOfRange(byte[] original, int start, int length) {
			byte[] newBuf = new byte[length];
			for (int i = 0; i < length; ++i) {
				newBuf[i] = original[start + i];
			}
			return newBuf;
		}

		static String bytesToHex(byte[] data) {
			if (null == data) return null;

			int l = data.length;
			final StringBuilder r = new StringBuilder(l * 2);
			for (int i = 0; i < data.length; i++) {
				r.append(HEX_DIGITS.charAt((data[i] >> 4) & 0xf));
				r.append(HEX_DIGITS.charAt(data[i] & 0xf));
			}
			return r.toString();
		}

		static byte[] hexToBytes(String data) {
			if (null == data) return null;

			int len = data.length();
			byte[] r = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				r[i / 2] = (byte) ((hexCharValue(data.charAt(i)) << 4) |
						(hexCharValue(data.charAt(i + 1))));
			}
			return r;
		}

		static int hexCharValue(char c) {
			if (c >= '0' && c <= '9') {
				return c - '0';
			} else if (c >= 'A' && c <= 'F') {
				return c - 'A' + 10;
			} else if (c >= 'a' && c <= 'f') {
				return c - 'a' + 10;
			} else {
				throw new RuntimeException("invalid hex char '" + c + "'");
			}
		}
	}
}
