/*
 * Turns a caller's SingleEvent into a storable entity, stamping it with the current time as its
 * event time and with the module's cached version info.
 */
package singleevent;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodeimpl.core.CoreModuleUtil;

import singledb.SingleEventEntity;
import util.IdGenerator;

/**
 * 单次事件转为落库实体
 */
public final class SingleEventFactory {

    private SingleEventFactory() {
    }

    public static SingleEventEntity createEntity(SingleEvent singleEvent) {
        // A null or empty rid on the event means a new rid is generated; otherwise the caller's
        // rid is kept.
        SingleEventEntity entity = TextUtils.isEmpty(singleEvent.getRid())
                ? new SingleEventEntity() : new SingleEventEntity(singleEvent.getRid());
        entity.setModuleId(singleEvent.getModuleId());
        entity.setEventId(singleEvent.getEventId());
        entity.setStartTime(singleEvent.getStartTime());
        entity.setDuration(singleEvent.getDuration());
        entity.setParams(singleEvent.getParams());
        entity.setEventTime(System.currentTimeMillis());
        String moduleId = singleEvent.getModuleId();
        // Version info is cached per module in IdGenerator.versionInfos; the check, the possible
        // fill from CoreModuleUtil and the read run under one lock on that map, so two threads do
        // not both fetch module info for the same missing module.
        synchronized (IdGenerator.versionInfos) {
            if (!IdGenerator.versionInfos.containsKey(moduleId)) {
                IdGenerator.putVersionInfo(CoreModuleUtil.getModuleInfo(moduleId));
            }
            entity.setVersionInfo(IdGenerator.versionInfos.get(moduleId));
        }
        return entity;
    }
}
