/*
 * Keeps one account session open at a time in a singleton and reports it as a single event when it
 * ends. beginAccountEvent records the account id, type and start time. endAccountEvent builds an
 * event for the configured module with account_id, account_type, the start time and the elapsed
 * duration, clears the session, then passes the event to the shared tracker if one is set. Both
 * methods lock the instance, so they never interleave.
 */
package account;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.HashMap;

import tracker.TrackerHolder;

/**
 * 账号会话：登录时记下账号与开始时间，登出时以一条单次事件上报会话时长
 */
public final class AccountEventHelper {
    private static final String TAG = RuleUtil.genTag(AccountEventHelper.class);
    private static final String ACCOUNT_EVENT = "00004";

    private String accountId;
    private int accountType;
    private long beginTime;

    private static final class InstanceHolder {
        private static final AccountEventHelper INSTANCE = new AccountEventHelper();
    }

    private AccountEventHelper() {
    }

    public static AccountEventHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void beginAccountEvent(String accountId, int accountType, long startTime) {
        // An open session is ended at the new start time before it is replaced.
        if (this.accountId != null) {
            endAccountEvent(startTime);
        }
        this.accountId = accountId;
        this.accountType = accountType;
        this.beginTime = startTime;
        LogUtil.d(TAG, "beginAccountEvent type " + accountType);
    }

    public synchronized void endAccountEvent(long endTime) {
        if (accountId == null) {
            LogUtil.w(TAG, "endAccountEvent without begin");
            return;
        }
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", accountId);
        params.put("account_type", String.valueOf(accountType));
        // Never negative: a begin time of 5000 and an end time of 4000 give 0, not -1000.
        long duration = Math.max(0L, endTime - beginTime);
        SingleEvent event = new SingleEvent(moduleId, moduleId + "|" + ACCOUNT_EVENT, beginTime, duration, params);
        accountId = null;
        beginTime = 0L;
        if (TrackerHolder.tracker != null) {
            TrackerHolder.tracker.onSingleEvent(event);
        }
    }
}
