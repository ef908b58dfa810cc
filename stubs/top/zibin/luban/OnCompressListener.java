// Replacement for the unserved top.zibin luban library: the compression callbacks, called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
