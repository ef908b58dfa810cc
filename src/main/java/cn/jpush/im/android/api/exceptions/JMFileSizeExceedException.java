/*
 * Checked exception FileContent throws when a file exceeds MAX_SIZE, naming the file.
 */
package cn.jpush.im.android.api.exceptions;

public class JMFileSizeExceedException extends Exception {
    public JMFileSizeExceedException(String message) {
        super(message);
    }
}
