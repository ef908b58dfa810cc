/*
 * Builds a parameterised SQL WHERE clause in one shared buffer. Each condition appends the quoted
 * column, the operator and a ? placeholder to the text. The value, turned into a string, is
 * appended to an argument list in the same order. Callers read the text with toString and the bind
 * values with getArgs.
 */
package com.bralefen.sdk.base.db.condition;

import java.util.ArrayList;

/**
 * where条件: 列名和操作符写进语句, 值作为参数传入
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final ArrayList<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder where(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    /**
     * Changes and returns this same builder, so the condition chain and its argument list grow
     * together.
     */
    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        clause.append('"').append(columnName).append("\" ");
        // A null value binds no argument. An operator other than =, != or <> is written before a
        // literal NULL, so > gives "col" > NULL.
        if (value == null) {
            // 与null比较: = 为 IS NULL, != 和 <> 为 IS NOT NULL
            clause.append("=".equals(op) ? "IS NULL"
                    : "!=".equals(op) || "<>".equals(op) ? "IS NOT NULL" : op + " NULL");
        } else {
            clause.append(op).append(" ?");
            // Example: where("age", ">", 18).and("vip", "=", true) gives "age" > ? AND "vip" = ?
            // with args ["18", "1"].
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
