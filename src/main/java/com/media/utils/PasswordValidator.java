/*
 * Checks candidate passwords against length limits, regex rules and a list of common passwords
 * read from an app asset. isStrongPassword and checkPassword are separate rule sets. The first
 * tests a fixed weak list, single repeated characters and runs of the alphabet or digits. The
 * second runs a chain of regex and helper checks (isIdCard, isPhoneNumber, isRepeatedCharPattern,
 * loadWorstPasswords) and stops at the first rule that hits. loadWorstPasswords fills the shared
 * static worstPasswords cache on first use.
 */
package com.media.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于验证密码的工具类
 */

public class PasswordValidator {

    private static final String TAG = "MTValidateUtils";

    /**
     * Used with matches(), so the whole input must be one word character repeated; with the 6–16
     * length gate in isStrongPassword this catches inputs like "aaaaaa".
     */
    private static final String REPEAT_REGEX = "(\\w)(\\1){1,16}"; //重复位数  1-16位
    private static final String DIGITS = "0123456789";//顺数数字
    private static final String DIGITS_REVERSE = "9876543210";//逆数数字
    private static final String LOWER_ALPHABET = "abcdefghijklmnopqrstuvwxyz";//正序小写字母
    private static final String UPPER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";//正序大写字母
    private static final String LOWER_ALPHABET_REVERSE = "zyxwvutsrqponmlkjihgfedcba";//逆序小写字母
    private static final String UPPER_ALPHABET_REVERSE = "ZYXWVUTSRQPONMLKJIHGFEDCBA";//逆序大写字母


    /**
     * Needs at least one word character between the two ## pairs: "##abc##" matches, "####" does
     * not, and any text outside the markers fails because matches() spans the whole string.
     */
    private static final String HASH_WRAP_REGEX = "(##)(\\w)+(##)"; //暗号匹配，正则表达式，如 ##abc##

    private static final String[] WEAK_PASSWORDS =
            {"112233", "123123", "123321", "654321", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty",
                    "qweasd", "admin", "password", "p@ssword", "passwd", "iloveyou", "5201314", "asdfghjkl"};
    private static final List<String> WEAK_PASSWORD_LIST = Arrays.asList(WEAK_PASSWORDS);

    /**
     * Only the length is tested, so any 11-character string passes; null or empty returns false.
     */
    public static boolean isElevenDigits(String input) {
        return !TextUtils.isEmpty(input) && input.length() == 11;
    }

    /**
     * 判断密码长度是否合法
     *
     * @param input 输入的密码
     */
    public static boolean isValidLength(String input) {
        return !TextUtils.isEmpty(input) && input.length() >= 6 && input.length() <= 16;
    }

    /**
     * 长度合法时，弱密码、重复字符或连续序列返回 false；长度不合法时返回 true
     *
     * @param input 输入的密码
     */
    public static boolean isStrongPassword(String input) {
        if (isValidLength(input)) {
            Pattern pattern = Pattern.compile(REPEAT_REGEX, 0);
            Matcher matcher = pattern.matcher(input);
            // The sequence strings are tested with contains(input), so the input counts as weak
            // when it is any run inside them, e.g. "345678" inside DIGITS or "fedcba" inside the
            // reversed lowercase alphabet.
            if (!(WEAK_PASSWORD_LIST.contains(input) || matcher.matches()
                    || DIGITS.contains(input) || DIGITS_REVERSE.contains(input)
                    || LOWER_ALPHABET.contains(input) || UPPER_ALPHABET.contains(input)
                    || LOWER_ALPHABET_REVERSE.contains(input) || UPPER_ALPHABET_REVERSE.contains(input))) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * 是否为 ##...## 包裹的形式
     *
     * @param input 输入的
     */
    public static boolean matchesHashWrapPattern(String input) {
        Pattern pattern = Pattern.compile(HASH_WRAP_REGEX);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Shared cache filled by loadWorstPasswords; it is read again from the asset whenever it is
     * null or empty.
     */
    public static List<String> worstPasswords;

    /**
     * 密码强度检测
     */
    public static Boolean checkPassword(String s) {

        // Rules run in order and the first match returns false; in debug builds a toast names the
        // rule that fired. matches() spans the whole string, so this needs letters only, 1 to 12
        // of them.
        if (s.matches("[a-zA-Z]{1,12}")) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), "全字母（1~12位）");
            return false;
        }

        if (s.matches("[0-9]{1,12}")) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), "全数字（1~12位）");
            return false;
        }

        if (PasswordValidator.isIdCard(s)) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(),"身份证");
            return false;
        }
        if (PasswordValidator.isPhoneNumber(s)) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), "电话号");
            return false;
        }
        if (s.matches("^[a-zA-Z]{2,3}[0-9]{6,8}$")) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), "姓名缩写（2-3位字母，首字母大小写）+ 数字（6-8位）");
            return false;
        }
        // Matches any string of up to 8 characters from this class, including the empty string, so
        // every later check, notably isRepeatedCharPattern's charAt(0), only receives non-empty
        // input from here.
        if (s.matches("[a-zA-Z0-9-_]{0,8}$")) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), " 8位以下字母+数字组合");
            return false;
        }
        // The backreference \1 requires every character to equal the first one.
        if (s.matches("^([0-9a-zA-Z])(\\1){2,}$")) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), "相同字符");
            return false;
        }
        if (PasswordValidator.isRepeatedCharPattern(s)) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), " 重复字符类是aaabbbccc");
            return false;
        }
        // Exact, case-sensitive line match against the asset list; loadWorstPasswords returns null
        // when the asset cannot be read.
        if (PasswordValidator.loadWorstPasswords().contains(s)) {
            if (BuildConfig.DEBUG) ToastUtils.showToast(AppContext.getContext(), " 是Top500中的password");
            return false;
        }

        return true;
    }

    /**
     * 验证身份证号码
     */
    public static boolean isIdCard(String number) {
        // Either exactly 15 digits, or 17 digits followed by a digit or X/x; only the shape is
        // checked.
        return Pattern.matches(
                "(^\\d{15}$)|(^\\d{17}([0-9]|(X|x))$)",
                number);
    }

    /**
     * 验证手机号码
     */
    public static boolean isPhoneNumber(String number) {
        // An optional + and digits, then 1, one of 3/4/5/8 and nine more digits, so the bare form
        // is 11 digits.
        return Pattern.matches(
                "(\\+\\d+)?1[3458]\\d{9}$",
                number);
    }

    public static List<String> loadWorstPasswords(){
        if (worstPasswords==null || worstPasswords.isEmpty()) {
            worstPasswords = new ArrayList<>();
            try {
                InputStream inputStream = AppContext.getContext().getAssets().open("500-worst-passwords.txt");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    worstPasswords.add(line);
                }
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return worstPasswords;
    }

    /**
     * 是否是aaabbbccc type
     */
    public static Boolean isRepeatedCharPattern(String chars) {
        // Accepts strings built from equal-length runs of at most three distinct characters; input
        // must be non-empty. k0 is the first character, k1 and k2 the next new ones, count the
        // current run length and lstCount the previous one. For "aaabbbccc" the runs of 3 set
        // lstCount to 3, k1 to 'b' and k2 to 'c', and the final run of 3 matches, so the method
        // returns true.
        char k0;//正确开头的字符
        char c = chars.charAt(0);
        k0 = c;
        char lstC, k1 = 0, k2 = 0;//k1,k2分别为second , three 字符
        int count = 1, lstCount = 0, countChars = 0;
        lstC = c;
        for (int i = 1; i < chars.length(); i++) {
            c = chars.charAt(i);
            if (lstC == c)//若字符没有换，继续
                count++;
            else {//若字符出现改变
                // Each change of character compares the run just finished with the one before it;
                // "aabbbcc" returns false here when 'c' arrives (3 against 2).
                if (lstCount != 0)//若不是首个字符
                    if (lstCount != count)//判断上一串相邻字符出现的次数是否相同
                        return false;//若不相同，则不是aaabbbccc类型
                    else count = lstCount;//若相同，则将这次计算字符次数改为上次
                if (countChars == 0) {//更新是第几个字符
                    k1 = c;
                    countChars++;
                    lstCount = count;//更新上一个字符的出现次数
                    lstC = c;//更新上一个字符
                    count = 1;//更新这次出现次数
                } else {//表示已出现两个字符
                    // Only the third distinct character is recorded. After that, a character
                    // outside k0..k2 returns false, while returning to an earlier one is allowed,
                    // so "abab" passes.
                    if (c != k0 && c != k1 && countChars == 1) {//k2未出现且非k0,k1,则k2设为这个字符
                        k2 = c;
                        countChars++;
                        lstCount = count;//更新上一个字符的出现次数
                        lstC = c;//更新上一个字符
                        count = 1;//更新这次出现次数
                    } else {
                        if (c != k0)
                            if (c != k1)
                                if (c != k2)//出现的字符不在k0,k1,k2中，则返回false
                                    return false;
                        lstCount = count;//更新上一个字符的出现次数
                        lstC = c;//更新上一个字符
                        count = 1;//更新这次出现次数
                    }
                }
            }
        }
        // countChars < 1 rejects a single run such as "aaaa". The count test covers the last run,
        // which the loop never compared: "aaab" ends with count 1 against lstCount 3.
        if (countChars < 1 || count != lstCount)
            return false;
        return true;
    }

    /**
     * len 是否在区间 [i, j) 内
     */
    public static boolean isInRange(int len, int i, int j) {
        // Half-open range: isInRange(16, 6, 16) is false while isInRange(6, 6, 16) is true.
        return len >= i && len < j ? true : false;
    }
}
