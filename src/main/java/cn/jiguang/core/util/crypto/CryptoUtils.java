/*
 * Encrypts and decrypts strings and packet bodies with keys built from text. encryptString and
 * decryptString need a 16-character password, which deriveKey turns into key bytes that also seed
 * the IV from createIvSpec, and they exchange Base64 text. encryptPacket leaves a 24-byte header
 * as is and encrypts the rest with a key derived from buildToken, fed by the device id for tag 1
 * or by the value given to setSeed for tag 0. buildToken writes each result into the shared token
 * field that getToken reads, so getToken reflects the latest packet encrypted with tag 0 or 1.
 */
package cn.jiguang.core.util.crypto;

import android.util.Base64;

import cn.jiguang.data.DeviceConfig;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.reflect.ReflectUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * Holds the most recent buildToken result and is read by getToken.
     */
    private static String token = "";
    /**
     * Set by setSeed and read by encryptPacket only when typeTag is 0, so setSeed must run first
     * for that tag.
     */
    private static int seed;
    /**
     * Shared lookup table: index 0 is the token prefix, indexes 1 and 5 are charset names passed
     * to getBytes, 2 is the key algorithm and 3, 4 and 6 are Cipher transformations.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // 逐字符异或解码字符串表
        for (int index = 0; index < encoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                charArray[position] = (char) (charArray[position] ^ mask);
                position++;
            } while (position < charArray.length);
            // Interning lets equal decoded strings share one instance.
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Chooses a multiplier and a modulus from the last decimal digit of value, adds value times
     * the multiplier to value modulo the modulus, prefixes strings[0] and hashes with
     * DeviceInfo.md5. Example: 1234 gives last digits 34, selector 4, product 16042, remainder
     * 1234 % 96 = 82, sum 16124.
     */
    private static String buildToken(long value) {
        final long product;
        long remainder;
        String valueText = String.valueOf(value);
        int textLength = valueText.length();
        // A one-character text is parsed whole, so -5 becomes selector -5, whose remainder -5
        // falls to the default case.
        String lastDigits = textLength >= 2 ? valueText.substring(textLength - 2, textLength) : valueText;
        int selector = Integer.parseInt(lastDigits);
        switch (selector % 10) {
            case 1: {
                product = value * 5L;
                remainder = value % 88L;
            }
            break;
            case 2: {
                product = value * 23L;
                remainder = value % 15L;
            }
            break;
            case 3: {
                product = value * 3L;
                remainder = value % 73L;
            }
            break;
            case 4: {
                product = value * 13L;
                remainder = value % 96L;
            }
            break;
            case 5: {
                product = value * 17L;
                remainder = value % 49L;
            }
            break;
            case 6: {
                product = value * 7L;
                remainder = value % 68L;
            }
            break;
            case 7: {
                product = value * 31L;
                remainder = value % 39L;
            }
            break;
            case 8: {
                product = value * 29L;
                remainder = value % 41L;
            }
            break;
            case 9: {
                product = value * 37L;
                remainder = value % 91L;
            }
            break;
            default: {
                product = value * 8L;
                remainder = value % 74L;
            }
            break;
        }
        // The long multiplication wraps silently for very large values, and the sum then goes into
        // remainder.
        remainder = product + remainder;
        String sumText = String.valueOf(remainder);
        StringBuilder builder = new StringBuilder();
        String prefix = strings[0];
        sumText = builder.append(prefix).append(sumText).toString();
        // The hash is stored before it is returned, which is what getToken later reads.
        token = DeviceInfo.md5(sumText);
        return token;
    }

    public static String encryptString(String plainText, String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Any length other than exactly 16 characters returns null without encrypting.
        if (password.length() != 16) {
            return null;
        }

        String charsetName = strings[5];
        byte[] key = deriveKey(password, charsetName);

        //实例化Cipher对象，它用于完成实际的加密操作
        String transformation = strings[4];
        Cipher cipher = Cipher.getInstance(transformation);
        //初始化Cipher对象，设置为加密模式
        SecretKeySpec keySpec = new SecretKeySpec(key, strings[2]);

        // The IV is built from the same bytes as the key, so decryptString must derive both the
        // same way to reverse this.
        IvParameterSpec ivSpec = createIvSpec(key);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        //加密核心算法
        byte[] result = cipher.doFinal(plainText.getBytes());
        //返回进行转码base64

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    // 通过反射以密钥字节构造 IV
    private static IvParameterSpec createIvSpec(byte[] aesKey) {
        try {
            Class<IvParameterSpec> clazz = IvParameterSpec.class;
            Class<?>[] parameterTypes = {byte[].class};
            Object[] initargs = {aesKey};
            return ReflectUtils.newInstance(clazz, initargs, parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the value that encryptPacket uses to derive its key when typeTag is 0.
     */
    public static void setSeed(int sessionId) {
        seed = sessionId;
    }

    /**
     * Decrypts with strings[6] and no IV; any exception, such as a wrong key or bad padding, makes
     * it return null.
     */
    public static byte[] decryptBytes(String keyText, byte[] encrypted) {
        try {
            byte[] key = deriveKey(keyText, strings[1]);
            SecretKeySpec secretKey = new SecretKeySpec(key, strings[2]);
            Cipher cipher = Cipher.getInstance(strings[6]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            //解密
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * byteArray must hold at least 24 bytes, or building the data array throws before the try
     * block.
     */
    public static byte[] encryptPacket(byte[] byteArray, int typeTag) {
        String keyText;
        long keySeed;
        int byteArrayLength = byteArray.length;
        int headerLength = 24;
        int length = byteArrayLength - headerLength;
        byte[] header = new byte[headerLength];
        byte[] data = new byte[length];
        System.arraycopy(byteArray, 0, header, 0, headerLength);
        System.arraycopy(byteArray, headerLength, data, 0, length);
        if (typeTag == 1) {
            keySeed = DeviceConfig.getId();
            keyText = buildToken(keySeed);
        } else {
            keyText = "";
            if (typeTag == 0) {
                keySeed = seed;
                keyText = buildToken(keySeed);
            }
        }

        byte[] result = null;
        try {
            byte[] derivedKey = deriveKey(keyText, strings[1]);
            SecretKeySpec keySpec = new SecretKeySpec(derivedKey, strings[2]);
            Cipher cipher = Cipher.getInstance(strings[3]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(data);
            // The output is the original header followed by the cipher text, so its length is the
            // cipher text length plus 24.
            int totalLength = encrypted.length + headerLength;
            result = new byte[totalLength];
            System.arraycopy(header, 0, result, 0, headerLength);
            System.arraycopy(encrypted, 0, result, headerLength, encrypted.length);
            // 头部前两字节写入总长度，最高位置 1
            result[0] = (byte) (totalLength >>> 8 & 0xff);
            result[1] = (byte) (totalLength & 0xff);
            // Bit 7 of byte 0 is set over the length, which leaves 15 bits for it; for example
            // totalLength 64 gives bytes 0x80 and 0x40.
            result[0] |= 0x80;
            return result;
        } catch (Exception e) {
            // result is still null if the cipher step failed before it was allocated, so callers
            // receive null in that case.
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns null for a null password, for any length other than 16 characters, and for any
     * decoding or cipher failure.
     */
    public static String decryptString(String cipherText, String password) {
        SecretKeySpec keySpec;
        if (password == null) {
            return null;
        } else {
            try {
                if (password.length() != 16) {
                    return null;
                }
                String charsetName = strings[5];
                byte[] key = deriveKey(password, charsetName);
                //实例化Cipher对象，它用于完成实际的解密操作
                String transformation = strings[4];
                Cipher cipher = Cipher.getInstance(transformation);

                keySpec = new SecretKeySpec(key, strings[2]);
                IvParameterSpec ivSpec = createIvSpec(key);

                //初始化Cipher对象，设置为解密模式
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                //执行解密操作
                byte[] decoded = Base64.decode(cipherText, Base64.NO_WRAP);
                byte[] bytes = cipher.doFinal(decoded);
                return new String(bytes);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Splits the text at length/2, encodes each half with charsetName and copies the halves back
     * to back into an array sized by character count; "abcd" splits into "ab" and "cd", which
     * gives four bytes with a single-byte charset.
     */
    private static byte[] deriveKey(String keyText, String charsetName) throws UnsupportedEncodingException {
        byte[] key = new byte[keyText.length()];
        //转为字节流
        byte[] partOne = keyText.substring(0, keyText.length() / 2).getBytes(charsetName);
        byte[] partTwo = keyText.substring(keyText.length() / 2).getBytes(charsetName);
        System.arraycopy(partOne, 0, key, 0, partOne.length);
        System.arraycopy(partTwo, 0, key, partOne.length, partTwo.length);
        return key;
    }

}
