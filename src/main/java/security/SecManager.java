/*
 * Sends text encryption, byte encryption and text decryption to one of two helpers chosen by the
 * static mode. In MODE_TRUST the helper returns ciphertext alone; in MODE_DEFAULT SecUtils pairs
 * data with an iv. The text methods signal failure by returning null, while encryptBytes throws
 * NetworkException with code 5. Failed default-mode decryptions go to reportError, which checks a
 * date entry in the "modules" preferences before sending a tracker event.
 */
package security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.MaoDunSecUtils;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.HashMap;

import encryption.EncryptResult;
import prefs.MemorySharedPreferences;

public final class SecManager {
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_TRUST = 2;

    public static final String tag = RuleUtil.genTag(SecManager.class.getSimpleName());
    /**
     * Public and mutable. Any value other than 1 or 2 makes encryptText and decryptText return
     * null, while encryptBytes treats it as MODE_DEFAULT.
     */
    public static int mode = MODE_DEFAULT;

    /**
     * In trust mode the result carries only encryptedText; in default mode both data and iv must
     * be non-null, or null is returned.
     */
    public static EncryptResult encryptText(String text) {
        if (SecManager.getMode() == MODE_TRUST) {
            String encryptData = MaoDunSecUtils.encryptData(text);
            if (!TextUtils.isEmpty(encryptData)) {
                EncryptResult result = new EncryptResult();
                result.encryptedText = encryptData;
                return result;
            }
        } else if (SecManager.getMode() == MODE_DEFAULT) {
            EncryptResult encryptResult = SecUtils.encryptData(text);
            if (encryptResult != null && encryptResult.data != null && encryptResult.iv != null) {
                return encryptResult;
            }
        }
        return null;
    }

    /**
     * Unlike encryptText, this throws on failure; the trust-mode result has a null iv.
     */
    public static EncryptResult encryptBytes(byte[] data, String aesRand) {
        if (mode == MODE_TRUST) {
            byte[] encryptData = MaoDunSecUtils.encryptData(data, aesRand);
            if (encryptData == null || encryptData.length == 0) {
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            }
            return new EncryptResult(encryptData, null);
        } else {
            EncryptResult encryptResult = SecUtils.encryptData(data, aesRand);
            if (encryptResult == null || encryptResult.data == null || encryptResult.iv == null) {
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            }
            return encryptResult;
        }
    }

    public static String decryptText(String cipherText, String iv) {
        if (TextUtils.isEmpty(cipherText)) {
            return null;
        }
        // The trust-mode result is returned as is, with no error report.
        if (SecManager.getMode() == MODE_TRUST) {
            return MaoDunSecUtils.decryptData(cipherText);
        } else if (SecManager.getMode() == MODE_DEFAULT && !TextUtils.isEmpty(iv) && !TextUtils.isEmpty(cipherText)) {
            String text = null;
            try {
                // Both strings are Base64-decoded first. Malformed input throws and is reported as
                // type "3"; a null decryption is reported as type "1" and null is still returned.
                byte[] base64Data = Base64.decode(cipherText, Base64.DEFAULT);
                byte[] base64IV = Base64.decode(iv, Base64.DEFAULT);
                text = SecUtils.decryptData(new EncryptResult(base64Data, base64IV));
                if (text == null) {
                    reportError("1", cipherText, iv);
                }
            } catch (Exception e) {
                LogUtil.e(tag, " base error", e);
                reportError("3", cipherText, iv);
                return null;
            }
            return text;
        } else {
            return null;
        }
    }

    public static synchronized void reportError(String type, String cipherText, String iv) {
        // reported at most once per day and type
        String lastStoredDate = type + "_" + CacheUtil.getRuleExcludeToday();
        Context context = TrackerConfigImpl.getInstance().getContext();
        // In memory-optimization mode, MemorySharedPreferences replaces the on-disk "modules"
        // preferences. The key is "enc_date" plus the type, for example "enc_date1".
        String storedDate = SPUtils.getString(SystemUtil.isMemoryOptimization(context)
                ? new MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE), "enc_date".concat(type), "");
        if (lastStoredDate.equals(storedDate)) {
            return;
        }
        Context saveContext = TrackerConfigImpl.getInstance().getContext();
        // The date is stored before the module check, so a report skipped for lack of a module id
        // still uses up its slot. The method is synchronized, so concurrent reports run one at a
        // time.
        SPUtils.apply(SystemUtil.isMemoryOptimization(saveContext)
                ? new MemorySharedPreferences("modules")
                : saveContext.getSharedPreferences("modules", Context.MODE_PRIVATE), "enc_date".concat(type), lastStoredDate);
        String eventModule = CoreModuleUtil.getModuleId();
        if (TextUtils.isEmpty(eventModule)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("data", cipherText);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("iv", iv);
        }
        String eventId = CommonEventUtil.getExceptionEventId(eventModule);
        // The event carries the type, ciphertext and iv under the module's exception event id.
        SingleEvent singleEvent = new SingleEvent(eventModule, eventId, 0L, 0L, params);
        Tracker.onSingleEvent(singleEvent);
    }

    /**
     * Returns mode unchanged in both branches.
     */
    public static int getMode() {
        if (mode == MODE_DEFAULT) {
            return MODE_DEFAULT;
        } else {
            return mode;
        }
    }
}
