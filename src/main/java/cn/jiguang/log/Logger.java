package cn.jiguang.log;

/** The report classes' name for the push core's log (Logger2). */
public final class Logger extends Logger2 {
    private Logger() {
    }
}
