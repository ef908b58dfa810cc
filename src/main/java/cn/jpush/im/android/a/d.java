package cn.jpush.im.android.a;

/** A bolts.Task under its obfuscated name: a(value) is forResult, a(continuation) is continueWith. */
public class d<T> extends cn.jpush.im.android.tasks.Task<T> {
    public d(bolts.Task<T> task) {
        super(task);
    }

    public static <S> d<S> a(S value) {
        return new d<S>(bolts.Task.forResult(value));
    }

    public <R> d<R> a(final c<T, R> continuation) {
        return new d<R>(toBolts().continueWith(t -> continuation.a(new d<T>(t))));
    }
}
