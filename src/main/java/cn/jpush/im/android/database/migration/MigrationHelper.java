package cn.jpush.im.android.database.migration;

/** SQL of the tables a conversation gets. */
public final class MigrationHelper {
    private MigrationHelper() {
    }

    /** The table of server message ids already received in a conversation, with their times. */
    public static String createTableSql(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table + " (server_msg_id INTEGER PRIMARY KEY, create_time INTEGER)";
    }
}
