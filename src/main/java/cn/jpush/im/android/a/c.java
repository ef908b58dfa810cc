package cn.jpush.im.android.a;

/** A bolts.Continuation under its obfuscated name. */
public interface c<A, B> {
    B a(d<A> task) throws Exception;
}
