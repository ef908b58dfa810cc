package cn.jiguang.telephony;

/** Told when CellCollector has finished (its cells are then read with getCells()). */
public interface CellCallback {
    void onComplete();
}
