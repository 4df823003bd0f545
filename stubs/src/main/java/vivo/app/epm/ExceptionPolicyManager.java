// Stand-in for the vivo ROM's exception-policy service client (vivo.app.epm.ExceptionPolicyManager): records each report.
package vivo.app.epm;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class ExceptionPolicyManager {

    public static final class Report {
        public final int eventType;
        public final long timestamp;
        public final ContentValues content;

        Report(int eventType, long timestamp, ContentValues content) {
            this.eventType = eventType;
            this.timestamp = timestamp;
            this.content = content;
        }
    }

    private static ExceptionPolicyManager sInstance;

    public final List<Report> reports = new ArrayList<>();

    private ExceptionPolicyManager() {
    }

    public static synchronized ExceptionPolicyManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionPolicyManager();
        }
        return sInstance;
    }

    public void reportEvent(int eventType, long timestamp, ContentValues content) {
        synchronized (reports) {
            reports.add(new Report(eventType, timestamp, content == null ? null : new ContentValues(content)));
        }
    }

    // the reports so far, a copy
    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void clear() {
        synchronized (reports) {
            reports.clear();
        }
    }
}
