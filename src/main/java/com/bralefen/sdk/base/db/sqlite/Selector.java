/*
 * Describes a query as an entity class plus an optional WhereBuilder. from fixes the class, and
 * where attaches the condition later.
 */
package com.bralefen.sdk.base.db.sqlite;

import com.bralefen.sdk.base.db.condition.WhereBuilder;

/**
 * 查询: 实体类(即表)和where条件
 */
public class Selector {

    private final Class<?> entityType;
    /**
     * Stays null until where is called. A second where call replaces the earlier builder rather
     * than merging with it.
     */
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
