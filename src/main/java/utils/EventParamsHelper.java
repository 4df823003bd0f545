/*
 * Prepares single and trace events before they are stored or reported: each gets a rid if it has
 * none, and the app-set userTag is added under _user_tag. Single events get a fresh HashMap copy
 * of their params, while trace events have their own map changed in place. fillEntityParams sets
 * an entity's size from JSON lengths, and recordParams logs params only in sensitive test mode.
 */
package utils;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import util.IdGenerator;

/**
 * 事件参数的预处理：流水号、可修改的参数副本、用户标识、实体大小
 */
public final class EventParamsHelper {
    private static final String TAG = RuleUtil.genTag(EventParamsHelper.class);
    /** 用户标识在参数中的键 */
    public static final String KEY_USER_TAG = "_user_tag";

    /** App 设置的用户标识，随事件参数上报 */
    public static volatile String userTag;

    private EventParamsHelper() {
    }

    private static Map<String, String> copyParams(Map<String, String> params) {
        // A null map becomes an empty one, and the copy is a new HashMap, so later changes do not
        // touch the caller's map and a read-only map becomes writable.
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // A _user_tag already in the params wins over userTag; a null or empty userTag adds
        // nothing.
        if (!TextUtils.isEmpty(userTag) && !copy.containsKey(KEY_USER_TAG)) {
            copy.put(KEY_USER_TAG, userTag);
        }
        return copy;
    }

    /**
     * 单次事件入库/上报前：补流水号，参数换成可修改的副本
     */
    public static void prepareSingle(SingleEvent singleEvent) {
        // An existing non-empty rid is kept, so calling this twice does not change the id.
        if (TextUtils.isEmpty(singleEvent.getRid())) {
            singleEvent.setRid(IdGenerator.newRid());
        }
        singleEvent.setParams(copyParams(singleEvent.getParams()));
    }

    /**
     * 链路事件构建实体前：补流水号，参数中加入用户标识
     */
    public static void prepareTrace(TraceEvent traceEvent) {
        if (TextUtils.isEmpty(traceEvent.getRid())) {
            traceEvent.setRid(IdGenerator.newRid());
        }
        // Unlike copyParams, this overwrites any existing _user_tag, and a trace event with null
        // params gets no tag.
        if (traceEvent.getParams() != null && !TextUtils.isEmpty(userTag)) {
            try {
                traceEvent.getParams().put(KEY_USER_TAG, userTag);
            } catch (UnsupportedOperationException e) {
                LogUtil.w(TAG, "trace params is read only, skip user tag");
            }
        }
    }

    /**
     * 链路实体的大小：参数与透传参数的 JSON 长度
     */
    public static void fillEntityParams(Map<String, String> params, DorleNexEntity entity) {
        // Example: params whose JSON is 20 characters plus pierce params whose JSON is 15 give
        // size 35; a null map adds 0. The entity itself must not be null.
        long size = 0;
        if (params != null) {
            size += JsonUtil.map2json(params).length();
        }
        if (entity.getPierceParams() != null) {
            size += JsonUtil.map2json(entity.getPierceParams()).length();
        }
        entity.setSize(size);
    }

    /**
     * 测试模式下记录入库事件的参数
     */
    public static void recordParams(Map<String, String> params, Object entity) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "record " + entity + " params: " + params);
        }
    }
}
