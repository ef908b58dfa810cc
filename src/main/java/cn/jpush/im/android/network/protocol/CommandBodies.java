/*
 * Groups five empty protobuf-lite payload classes in one holder; Body's getters and Builder
 * setters refer to them as CommandBodies.Command5Body and so on.
 */
package cn.jpush.im.android.network.protocol;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Holds the payloads of IM commands 5, 6, 7, 18 and 19; their fields are not known. */
public final class CommandBodies {
    private CommandBodies() {
    }

    public static final class Command5Body extends GeneratedMessageLite {
    }

    public static final class Command6Body extends GeneratedMessageLite {
    }

    public static final class Command7Body extends GeneratedMessageLite {
    }

    public static final class Command18Body extends GeneratedMessageLite {
    }

    public static final class Command19Body extends GeneratedMessageLite {
    }
}
