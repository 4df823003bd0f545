/*
 * Prepares a trace entity once before it is stored or uploaded. It fills in the module's version
 * info JSON when the entity has none, taken from the shared cache or generated fresh. It then
 * records the entity's serialized size and marks it as set up.
 */
package app.trace.upload;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;

import java.nio.charset.StandardCharsets;

import util.IdGenerator;

/**
 * 链路实体入库/上报前的准备：补上模块版本信息，计算序列化后的大小（超过 20K 的丢弃）
 */
public final class TraceEventCache {

    public void setup(DorleNexEntity entity) {
        // The isSetup flag makes repeat calls no-ops, so the size is computed once per entity.
        if (entity == null || entity.isSetup()) {
            return;
        }
        String moduleId = entity.getModuleId();
        if (entity.getVersionInfo() == null && moduleId != null) {
            String versionInfo;
            // versionInfos is shared with other threads, so reads go through its monitor.
            synchronized (IdGenerator.versionInfos) {
                versionInfo = IdGenerator.versionInfos.get(moduleId);
            }
            if (versionInfo == null) {
                versionInfo = JsonUtil.versionInfo2json(IdGenerator.generateVersionInfo(moduleId));
            }
            entity.setVersionInfo(versionInfo);
        }
        // The size is the UTF-8 byte length of the whole entity JSON. It is measured after the
        // version info is set, so that string counts toward the size.
        entity.setSize(JsonUtil.dorleNexEntity2json(entity).getBytes(StandardCharsets.UTF_8).length);
        entity.setSetup(true);
    }
}
