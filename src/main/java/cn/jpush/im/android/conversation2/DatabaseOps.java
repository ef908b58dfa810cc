package cn.jpush.im.android.conversation2;

/** The store's operations under this package's name: database.DatabaseOps. */
final class DatabaseOps extends cn.jpush.im.android.database.DatabaseOps {
    private DatabaseOps() {
    }
}
