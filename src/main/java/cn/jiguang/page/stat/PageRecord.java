package cn.jiguang.page.stat;

/** One page visit: the page (activity class or page name) and the seconds spent on it. */
final class PageRecord {
    final String name;
    final long duration;

    PageRecord(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }
}
