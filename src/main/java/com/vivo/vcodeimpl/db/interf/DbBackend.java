package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * 事件存储的实现（WCDB / SQLCipher / SQLite 之一），每个模块一张表。
 * 方法以 DbEntity 声明，各实现继承的存储基类按原始类型使用。
 *
 * @param <T> 存储的实体
 */
public interface DbBackend<T extends DbEntity> {

    /**
     * 建立模块的表
     */
    void initTable(String moduleId);

    void insert(DbEntity entity);

    void insertBatch(List entities);

    /**
     * @return 删除的行数，失败为 -1
     */
    int delete(DbEntity entity);

    /**
     * @return 删除的行数，失败为 -1
     */
    int deleteBatch(String moduleId, List entities);

    /**
     * @return 模块可上报的实体
     */
    List queryEntities(String moduleId);
}
