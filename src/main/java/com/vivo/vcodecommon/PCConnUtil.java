/*
 * Forwards event records to a PC tool only while isConnection holds, meaning isUpload is set and
 * the system property log.tag.vcode_tool reads "1". Each report method checks that gate first and
 * rejects a null event with a warning. If the event has no rid, it assigns a fresh one from
 * IdGenerator. It then wraps the event in a sender object, sets that object's eventId and
 * eventType, and calls send. onSuccess reuses the three-argument eventReport for each DbEntity
 * found in a list.
 */
package com.vivo.vcodecommon;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;

import util.CollectionUtil;
import util.IdGenerator;

import java.util.List;

import k4.CertSocketFactory;
import k4.DataEventReport;
import k4.DeviceCompat;
import k4.RequestParams;
import k4.RidReport;

/**
 * 连接PC工具时上报事件
 */
public class PCConnUtil {
    private static final String TAG = RuleUtil.genTag(PCConnUtil.class);
    private static boolean isUpload;
    private static final String SYS_PROPS_LOG_TAG_VCODE_TOOL = "log.tag.vcode_tool";

    public static void eventReport(String rid, int eventType, String eventId) {
        if (isConnection()) {
            // An empty or null rid only produces a warning; nothing is sent.
            if (TextUtils.isEmpty(rid)) {
                LogUtil.w(TAG, "The single can not be null");
            } else {
                new RequestParams(eventType, rid, eventId).send();
            }
        }
    }

    public static void eventReport(String rid) {
        if (isConnection()) {
            new RidReport(rid).send();
        }
    }

    public static void dataReport(DataEvent dataEvent, int eventType, String eventId) {
        if (isConnection()) {
            if (dataEvent == null) {
                LogUtil.w(TAG, "The data can not be null");
                return;
            }
            if (TextUtils.isEmpty(dataEvent.getRid())) {
                // The generated rid is written back onto the caller's event object, so the caller
                // sees it afterwards.
                dataEvent.setRid(IdGenerator.newRid());
            }
            DataEventReport dataEventReport = new DataEventReport(dataEvent);
            dataEventReport.eventId = eventId;
            dataEventReport.eventType = eventType;
            dataEventReport.send();
        }
    }

    public static boolean isConnection() {
        // The property is read again on every call, so changing it takes effect without a restart.
        // A missing property defaults to "0", which means not connected.
        return isUpload && "1".equals(SystemUtil.getSystemProperties(SYS_PROPS_LOG_TAG_VCODE_TOOL, "0"));
    }

    public static void onSuccess(List list, int eventType, String eventId) {
        if (isConnection()) {
            if (!CollectionUtil.isEmpty(list)) {
                // Items that are not DbEntity are skipped. Each DbEntity leads to one eventReport
                // call, which drops empty rids.
                for (Object obj : list) {
                    if (obj instanceof DbEntity) {
                        String rid = ((DbEntity) obj).getRid();
                        eventReport(rid, eventType, eventId);
                    }
                }
            }
        }
    }

    public static void singleReport(SingleEvent singleEvent, int eventType, String eventId) {
        if (isConnection()) {
            if (singleEvent == null) {
                LogUtil.w(TAG, "The single can not be null");
                return;
            }
            if (TextUtils.isEmpty(singleEvent.getRid())) {
                // Same rid back-fill as dataReport, applied to the single event before it is
                // wrapped and sent.
                singleEvent.setRid(IdGenerator.newRid());
            }
            CertSocketFactory certSocketFactory = new CertSocketFactory(singleEvent);
            certSocketFactory.eventId = eventId;
            certSocketFactory.eventType = eventType;
            certSocketFactory.send();
        }
    }

    public static void traceReport(TraceEvent traceEvent, int eventType, String eventId) {
        if (isConnection()) {
            if (traceEvent == null) {
                LogUtil.w(TAG, "The trace can not be null");
                return;
            }
            if (TextUtils.isEmpty(traceEvent.getRid())) {
                // Same rid back-fill as dataReport, applied to the trace event before it is
                // wrapped and sent.
                traceEvent.setRid(IdGenerator.newRid());
            }
            DeviceCompat deviceCompat = new DeviceCompat(traceEvent);
            deviceCompat.eventId = eventId;
            deviceCompat.eventType = eventType;
            deviceCompat.send();
        }
    }

    static {
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            // isUpload is set only here, at class load. If the try block throws, it stays false
            // and every report method does nothing.
            isUpload = true;
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "can not upload sing for pc ");
        }
    }

}
