/*
 * An abstract storage front for one kind of entity. The subclass picks a DbBackend once, and this
 * class screens out null or empty input before delegating every table, insert, delete and query
 * call to that backend.
 */
package com.vivo.vcodeimpl.db.interf;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.Collections;
import java.util.List;

/**
 * 一类事件的存储入口：首次使用时由子类选定存储实现，之后的增删查都转交给它
 *
 * @param <T> 存储的实体
 */
public abstract class BaseDbManager<T extends DbEntity> {
    private static final String TAG = RuleUtil.genTag(BaseDbManager.class);

    private volatile DbBackend<T> db;

    /**
     * 选定存储实现
     */
    public abstract DbBackend<T> initDb();

    public DbBackend<T> getDb() {
        // Double-checked locking on a volatile field: initDb runs at most once per instance as
        // long as it returns non-null, and a null result is retried on the next call.
        if (db == null) {
            synchronized (this) {
                if (db == null) {
                    db = initDb();
                }
            }
        }
        return db;
    }

    /**
     * 建立模块的表
     */
    public void initTable(String moduleId) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "initTable invalid moduleId " + moduleId);
            return;
        }
        getDb().initTable(moduleId);
    }

    public void insert(T entity) {
        if (entity != null) {
            getDb().insert(entity);
        }
    }

    public void bulkInsert(List<T> entities) {
        if (entities != null && !entities.isEmpty()) {
            getDb().insertBatch(entities);
        }
    }

    public int delete(T entity) {
        // -1 marks a null entity, the same value the backend uses for failure.
        return entity == null ? -1 : getDb().delete(entity);
    }

    public int deleteEntities(String moduleId, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            // An empty list also yields -1, so callers cannot tell it apart from a failed delete.
            return -1;
        }
        return getDb().deleteBatch(moduleId, entities);
    }

    @SuppressWarnings("unchecked")
    public List<T> queryEntities(String moduleId) {
        // The backend returns a raw list, so this unchecked cast relies on the backend chosen by
        // initDb holding only T.
        List<T> entities = (List<T>) getDb().queryEntities(moduleId);
        // Null becomes an immutable empty list: callers need no null check but must not add to the
        // result.
        return entities == null ? Collections.<T>emptyList() : entities;
    }
}
