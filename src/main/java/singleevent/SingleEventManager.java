/*
 * Routes single events either into storage or straight to the server, and reports stored ones in
 * batches. doSingleDelayEvent desensitizes an event, converts it through SingleEventFactory and
 * inserts it with a random delay from delayOf; reportSingle sends one event at once and stores it
 * with no delay if the upload fails. reportFromDb, also reached through the table's upload hook,
 * sends a module's due rows and deletes them only on success. The reportingModules map allows one
 * batch report per module at a time.
 */
package singleevent;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.desen.DesenManager;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.trace.upload.SingleDataReporter;
import http.request.RequestCallback;
import util.IdGenerator;

import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;

/**
 * 单次事件：延迟上报的事件落库；立即上报的事件直接发送（失败转为落库）；库中事件批量上报，成功后删除
 */
public final class SingleEventManager {
    public static final String TAG = RuleUtil.genTag(SingleEventManager.class);
    /** 参数中指定定期上报小时数的键 */
    private static final String KEY_REGULAR_REPORT = "_vcode_regular_report";
    /**
     * Upper bound on the random delay; 12 hours is 43,200,000 ms, which still fits the int given
     * to Random.nextInt.
     */
    private static final int MAX_REGULAR_HOURS = 12;

    private final Random random = new Random();
    /** 正在批量上报的模块 */
    private final ConcurrentHashMap<String, Boolean> reportingModules = new ConcurrentHashMap<>();

    private SingleEventManager() {
    }

    private static final class InstanceHolder {
        private static final SingleEventManager INSTANCE = new SingleEventManager();
    }

    public static SingleEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 定期上报的事件在 0 ~ N 小时内随机延迟，N 取事件配置或参数，最多 12 小时
     */
    private long delayOf(SingleEvent singleEvent) {
        // Starts at no delay; an unparsable param value is logged and leaves hours at 0 unless the
        // event config sets it.
        int hours = 0;
        Map<String, String> params = singleEvent.getParams();
        if (params != null && params.containsKey(KEY_REGULAR_REPORT)) {
            try {
                hours = Integer.parseInt(params.get(KEY_REGULAR_REPORT));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
            }
        }
        ModuleConfig.EventConfig config = ConfigManager.getInstance()
                .getEventConfig(singleEvent.getModuleId(), singleEvent.getEventId());
        // A positive hour count from the event config overrides whatever the params key gave.
        if (config != null && config.getRegularReportHours() > 0) {
            hours = config.getRegularReportHours();
        }
        // Clamped to 0..12, so a value of 30 gives 12 and a negative one gives 0, meaning no
        // delay.
        hours = Math.max(0, Math.min(hours, MAX_REGULAR_HOURS));
        // Example: 2 hours gives nextInt(7,200,000), a delay from 0 up to just under 7,200,000 ms.
        return hours > 0 ? random.nextInt(hours * 3600000) : 0;
    }

    /**
     * 延迟上报的单次事件：脱敏后落库
     */
    public void doSingleDelayEvent(SingleEvent singleEvent) {
        // When checkMemory fails the event is dropped: it is reported to PCConnUtil with status 3,
        // counted as drop type 1 and never stored.
        if (!ConfigManager.getInstance().checkMemory()) {
            LogUtil.e(TAG, "sdcard no enough space");
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "no left space");
            StatsReporter.getInstance().reportDrop(1, singleEvent.getModuleId(), singleEvent.getEventId());
            return;
        }
        // Desensitization runs before the entity is built, so the stored params are the processed
        // ones.
        DesenManager.getInstance().deSensitization(singleEvent);
        SingleEventEntity entity = SingleEventFactory.createEntity(singleEvent);
        entity.setDelayTime(delayOf(singleEvent));
        LogUtil.d(TAG, "save single " + entity.getModuleId() + "-" + entity.getEventId());
        SingleEventDb.Holder.INSTANCE.insert(entity);
    }

    /**
     * 立即上报一条单次事件，失败时转为延迟上报落库
     */
    public void reportSingle(final SingleEvent singleEvent) {
        final String moduleId = singleEvent.getModuleId();
        DesenManager.getInstance().deSensitization(singleEvent);
        final SingleEventEntity entity = SingleEventFactory.createEntity(singleEvent);
        ArrayList<SingleEventEntity> entities = new ArrayList<>(1);
        entities.add(entity);
        // The one-element list goes to the address from ConfigManager.getReportOrUrl; success only
        // reports status and statistics, since nothing was stored.
        new SingleDataReporter(IdGenerator.generateVersionInfo(moduleId), new RequestCallback() {
            @Override
            public void onUploadSuccess(Object result) {
                LogUtil.i(TAG, "immediate single upload success " + entity.getEventId());
                PCConnUtil.eventReport(entity.getRid(), 2, null);
                StatsReporter.getInstance().reportSuccess(moduleId, 1, new String[]{entity.getEventId()});
            }

            @Override
            public void onUploadFailed(int code, String message) {
                LogUtil.i(TAG, "immediate single upload fail " + entity.getEventId() + ", " + message);
                PCConnUtil.eventReport(entity.getRid(), 1, "upload fail");
                StatsReporter.getInstance().reportDowngrade(code, moduleId);
                // Delay 0 makes the stored row due at once, so the next reportFromDb can send it
                // without waiting.
                entity.setDelayTime(0L);
                SingleEventDb.Holder.INSTANCE.insert(entity);
            }
        }, moduleId, ConfigManager.getReportOrUrl(), entities, true, false).execute();
    }

    /**
     * 上报库中到期的单次事件；非强制时不足一批不上报。成功后删除，失败保留
     */
    public void reportFromDb(final String moduleId, boolean force) {
        // putIfAbsent returns non-null when the module is already reporting, so an overlapping
        // call returns at once; after this point the early return, both callbacks and the
        // RuntimeException handler each remove the module again to release it.
        if (!RuleUtil.isLegalModuleId(moduleId) || reportingModules.putIfAbsent(moduleId, Boolean.TRUE) != null) {
            return;
        }
        try {
            List<SingleEventEntity> stored = SingleEventDb.Holder.INSTANCE.queryEntities(moduleId);
            final ArrayList<SingleEventEntity> ready = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (SingleEventEntity entity : stored) {
                // A row is due when it has no delay or its event time plus delay has passed; e.g.
                // event time 1,000 and delay 500 is due from now = 1,500.
                if (entity.getDelayTime() <= 0 || entity.getEventTime() + entity.getDelayTime() <= now) {
                    ready.add(entity);
                }
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // Without a module config the batch size defaults to 50.
            int uploadCount = config == null ? 50 : config.getUploadConfig().getUploadCount();
            String url = ConfigManager.getReportOdUrl();
            // Without force, fewer due rows than the batch size wait for later: 30 due rows with
            // upload count 50 are not sent unless force is true. No due rows or no report address
            // also end the call.
            if (ready.isEmpty() || (!force && ready.size() < uploadCount) || url == null || url.length() == 0) {
                reportingModules.remove(moduleId);
                return;
            }
            LogUtil.i(TAG, "report single from db " + moduleId + " count " + ready.size());
            new SingleDataReporter(IdGenerator.generateVersionInfo(moduleId), new RequestCallback() {
                @Override
                public void onUploadSuccess(Object result) {
                    // The ids of the sent rows are collected for the success statistics.
                    String[] eventIds = new String[ready.size()];
                    for (int i = 0; i < ready.size(); i++) {
                        eventIds[i] = ready.get(i).getEventId();
                    }
                    PCConnUtil.onSuccess(ready, 2, null);
                    // Rows are deleted only after the server accepted them; on failure they stay
                    // stored for a later call.
                    SingleEventDb.Holder.INSTANCE.deleteEntities(moduleId, ready);
                    StatsReporter.getInstance().reportSuccess(moduleId, ready.size(), eventIds);
                    reportingModules.remove(moduleId);
                }

                @Override
                public void onUploadFailed(int code, String message) {
                    LogUtil.i(TAG, "single upload fail " + moduleId + ", " + message);
                    // A failed batch is counted as report type 5 for the module.
                    StatsReporter.getInstance().report(5, moduleId);
                    reportingModules.remove(moduleId);
                }
            }, moduleId, url, ready, true, true).execute();
        } catch (RuntimeException e) {
            reportingModules.remove(moduleId);
            LogUtil.e(TAG, "report single from db error", e);
        }
    }
}
