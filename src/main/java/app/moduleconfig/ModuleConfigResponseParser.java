/*
 * Turns the server's config response into a list of ModuleConfig objects, one per usable entry of
 * the "data" array. When neither pstatus nor cstatus is "1", the entry becomes a placeholder
 * config flagged not modified. Otherwise the entry is parsed in full. When only one status is "1",
 * the unchanged part is copied from the locally stored config, so the result can replace it whole.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;

import http.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import stats.StatsReporter;

public final class ModuleConfigResponseParser implements ResponseParser {
   public static final String TAG = RuleUtil.genTag(ModuleConfigResponseParser.class);
   public final String moduleId;

   public ModuleConfigResponseParser(String moduleId) {
      this.moduleId = moduleId;
   }

   @Override
   public final Object parse(JSONObject response) {
      if (TestUtil.isLogSensitiveTestMode()) {
         LogUtil.i(TAG, "config response = " + response.toString());
      }

      // A missing or empty "data" array is reported to StatsReporter with code 3 and the module
      // id. It yields null rather than an empty list.
      JSONArray data = response.optJSONArray("data");
      if (data != null && data.length() != 0) {
         ArrayList result = new ArrayList();

         for(int i = 0; i < data.length(); ++i) {
            JSONObject item = data.optJSONObject(i);
            // Non-object items are skipped. optString returns an empty string for absent keys, so
            // a missing status counts as unchanged.
            if (item != null) {
               String pstatus = item.optString("pstatus");
               String cstatus = item.optString("cstatus");
               boolean pChanged = "1".equals(pstatus);
               boolean cChanged = "1".equals(cstatus);
               if (!pChanged && !cChanged) {
                  String mid = item.optString("mid");
                  // Entries without a mid are dropped, since a placeholder needs a module id.
                  if (!TextUtils.isEmpty(mid)) {
                     ModuleConfig config = new ModuleConfig(mid);
                     config.setNotModified(true);
                     result.add(config);
                  }
               } else {
                  ModuleConfig config = NetworkConfigChecker.parseModuleConfig(item, false);
                  // An entry that fails to parse is treated like an unchanged one and becomes a
                  // not-modified placeholder.
                  if (config == null) {
                     String mid = item.optString("mid");
                     if (!TextUtils.isEmpty(mid)) {
                        ModuleConfig empty = new ModuleConfig(mid);
                        empty.setNotModified(true);
                        result.add(empty);
                     }
                  } else if (pChanged && cChanged) {
                     result.add(config);
                  } else {
                     // Only one part changed: take the other part from the local config
                     ModuleConfig local = ConfigManager.getInstance().getModuleConfig(config.getModuleId());
                     // Without a local config, the parsed config is added exactly as the server
                     // sent it.
                     if (local != null) {
                        if (pChanged) {
                           LogUtil.d(TAG, "update module config " + local.getModuleId());
                           config.restore(local.getEvents());
                           // eventsMissing records that the local config had no events to restore.
                           boolean missing;
                           if (local.getEvents() == null) {
                              missing = true;
                           } else {
                              missing = false;
                           }

                           config.setEventsMissing(missing);
                        } else {
                           LogUtil.d(TAG, "update events config " + local.getModuleId());
                           config.restore(local.getParams());
                        }
                     }

                     result.add(config);
                  }
               }
            }
         }

         return result;
      } else {
         StatsReporter.getInstance().report(3, this.moduleId);
         return null;
      }
   }
}
