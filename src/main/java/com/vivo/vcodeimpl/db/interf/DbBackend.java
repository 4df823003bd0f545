package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * 事件存储的实现（WCDB / SQLCipher / SQLite 之一），每个模块一张表
 *
 * @param <T> 存储的实体
 */
public interface DbBackend<T extends DbEntity> {

    /**
     * 建立模块的表
     */
    void initTable(String moduleId);

    void insert(T entity);

    void insertBatch(List<T> entities);

    /**
     * @return 删除的行数，失败为 -1
     */
    int delete(T entity);

    /**
     * @return 删除的行数，失败为 -1
     */
    int deleteBatch(String moduleId, List<T> entities);

    List<T> queryEntities(String moduleId);
}
