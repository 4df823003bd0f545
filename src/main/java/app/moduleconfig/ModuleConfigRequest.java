/*
 * Builds the HTTP request that asks the server for a module's configuration, and hands the
 * response to ModuleConfigResponseParser. buildBody looks up the module's info and its locally
 * stored configs. It picks a request type letter from the module type and serializes a
 * RequestConfigDto to UTF-8 JSON, with one entry per local config. buildParams picks the endpoint
 * from the same module type. Both methods read CoreModuleUtil's module info for the same moduleId
 * on their own, so neither depends on the other having run.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import http.request.HttpRequest;
import http.request.RequestCallback;
import http.request.RequestParams;
import http.request.ResponseParser;

import util.IdGenerator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ModuleConfigRequest extends HttpRequest<List<ModuleConfig>> {
   public static final String TAG = RuleUtil.genTag(ModuleConfigRequest.class);

   public ModuleConfigRequest(String moduleId, String name, RequestCallback callback) {
      super(moduleId, name, callback);
   }

   @Override
   public final byte[] buildBody() throws UnsupportedEncodingException {
      ModuleInfo info = CoreModuleUtil.getModuleInfo(this.moduleId);
      LogUtil.i(TAG, "request config " + info);
      String body;
      // With no module info there is nothing to describe, so the body stays null and the method
      // returns null bytes.
      if (info == null) {
         LogUtil.e(TAG, "get sendEmptyMessageDelayed string error");
         body = null;
      } else {
         String moduleId = info.getModuleId();
         int type = info.getType();
         List configs;
         String requestType;
         // Types 1 and 2 send at most the single stored config. Types 3, 4 and 5 send every stored
         // config, each type with its own letter. Any other type sends no configs under letter
         // "A".
         if (type != 1 && type != 2) {
            if (type == 3) {
               configs = ConfigManager.getInstance().getModuleConfigs(moduleId);
               requestType = "F";
            } else if (type == 4) {
               configs = ConfigManager.getInstance().getModuleConfigs(moduleId);
               requestType = "N";
            } else if (type == 5) {
               configs = ConfigManager.getInstance().getModuleConfigs(moduleId);
               requestType = "K";
            } else {
               configs = null;
               requestType = "A";
            }
         } else {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config != null) {
               ArrayList single = new ArrayList(1);
               single.add(config);
               configs = single;
               requestType = "A";
            } else {
               configs = null;
               requestType = "A";
            }
         }

         RequestConfigDto dto = new RequestConfigDto();
         IdGenerator.fill(dto);
         dto.setType(requestType);
         dto.setVs(info.getVersionCode());
         LogUtil.d(TAG, " local moduleConfigs = " + configs);
         // An empty list counts as no configs, so the type 1 and 2 fallback below can still run.
         if (configs != null && configs.size() != 0) {
            ArrayList<RequestConfigDto.RequestModuleDto> modules = new ArrayList<>();

            for(int i = 0; i < configs.size(); ++i) {
               ModuleConfig config = (ModuleConfig)configs.get(i);
               RequestConfigDto.RequestModuleDto module = new RequestConfigDto.RequestModuleDto();
               // Cached times are only sent when the local config matches the current version
               if (TextUtils.equals(info.getVersionCode(), config.getVersion()) && config.isLoaded()) {
                  module.setCtime(config.getCtime());
                  module.setPtime(config.getPtime());
                  module.setMvs(config.getVersion());
               } else {
                  // A stale or unloaded config falls back to zeros plus the current version. For
                  // example, version code "5" with a stored config at "4" sends ctime 0, ptime 0
                  // and mvs "5".
                  module.setCtime(0L);
                  module.setPtime(0L);
                  module.setMvs(info.getVersionCode());
               }

               // The mid always comes from the stored config, whichever branch above set the
               // times.
               module.setMid(config.getModuleId());
               modules.add(module);
            }

            dto.setMdls(modules);
         } else if (type == 1 || type == 2) {
            ArrayList<RequestConfigDto.RequestModuleDto> modules = new ArrayList<>(1);
            RequestConfigDto.RequestModuleDto module = new RequestConfigDto.RequestModuleDto();
            module.setCtime(0L);
            module.setPtime(0L);
            module.setMid(info.getModuleId());
            module.setMvs(info.getVersionCode());
            modules.add(module);
            dto.setMdls(modules);
         }

         body = JsonUtil.requestConfigDto2json(dto);
         if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + moduleId + " requestParams = " + body);
         }
      }

      // A null or empty JSON string yields null instead of an empty byte array.
      if (!TextUtils.isEmpty(body)) {
         return body.getBytes("UTF-8");
      }
      return null;
   }

   @Override
   public final ResponseParser<List<ModuleConfig>> createParser() {
      // The parser is bound to the same moduleId so it can report an empty response against it.
      return new ModuleConfigResponseParser(this.moduleId);
   }

   @Override
   public final RequestParams buildParams() {
      RequestParams.Builder builder = new RequestParams.Builder();
      builder.contentType = "application/json;charset=utf-8";
      ModuleInfo info = CoreModuleUtil.getModuleInfo(this.moduleId);
      String url;
      if (info != null) {
         int type = info.getType();
         // Types 3, 4 and 5 use the getConfigFnkUrl endpoint. Every other type, and a missing
         // module info, uses getConfigUrl.
         if (3 != type && 4 != type && 5 != type) {
            url = ConfigManager.getConfigUrl();
         } else {
            url = ConfigManager.getConfigFnkUrl();
         }
      } else {
         url = ConfigManager.getConfigUrl();
      }

      builder.url = url;
      builder.method = false;
      builder.cache = false;
      return builder.build();
   }

   @Override
   public final int getRequestType() {
      return 1;
   }
}
