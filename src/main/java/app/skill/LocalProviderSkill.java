/*
 * Applies a batch of ContentProviderOperations given under the result key against a local content
 * provider and answers through the callback with resultType provider. A missing context or nonzero
 * retCode is echoed back at once, an empty batch answers retCode 0, and a non-empty permission
 * array first sends a permission request and returns. Otherwise operations are split into assert
 * queries, read by runQueries, and modifications, applied by applyModifications, whose results are
 * put back at their original indexes.
 */
package app.skill;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.GptLinkCallback;
import com.vivo.ai.gptlinksdk.GptLinkConstants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import core.AppContext;

/**
 * SkillLocalProvider 调用本地ContentProvider skill
 * 支持的参数：
 *  permission: 非空时先回调请求权限，回调参数 resultType: resultTypeRequestPermission，permission: 需要的权限。
 *  result: 要执行的 ContentProviderOperation 数组。
 * 返回结果：resultType 为 provider 的 Bundle
 */

public final class LocalProviderSkill implements BundleUtils {

    @Override
    public final void execute(Context context, Bundle arguments, GptLinkCallback result) {

        AppContext.info("SkillLocalProvider", "execute start");

        Bundle resultBundle = new Bundle();
        resultBundle.putString("resultType", "provider");
        // Copying all arguments means retCode, log, isDoAssertQuery and the routing keys from
        // arguments appear in every reply.
        resultBundle.putAll(arguments);
        // retCode defaults to 1, so arguments without the key take the early exit; callers must
        // send retCode 0 to proceed.
        int retCode = arguments.getInt("retCode", 1);

        if (context == null || retCode != 0) {
            resultBundle.putInt("retCode", retCode);
            if (TextUtils.isEmpty(resultBundle.getString("log"))) {
                resultBundle.putString("log", "context=" + context + ", retCode=" + retCode);
            }
            try {
                if (result != null) {
                    result.onResult(null, true, resultBundle);
                }
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            return;
        }

        String[] permissions = arguments.getStringArray("permission");
        Parcelable[] parcels = arguments.getParcelableArray("result");

        ContentProviderOperation[] ops = null;
        if (parcels != null && parcels.length > 0) {
            // ResultMapper mode 0 casts each parcel to ContentProviderOperation and
            // OperationArrayFactory types the array; a parcel of another type makes the cast throw
            // out of execute.
            ops = (ContentProviderOperation[]) Arrays.stream(parcels)
                .map(new ResultMapper(0)).toArray(new OperationArrayFactory());
        }

        // No operations means a success reply without touching any provider; with no callback
        // nothing is reported.
        if (ops == null || ops.length <= 0) {
            if (result != null) {
                // 没有执行skill给的modification
                resultBundle.putInt("retCode", 0);
                try {
                    result.onResult(null, true, resultBundle);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }

        //有权限请求需要，第一次回调请求权限
        if (permissions != null && permissions.length > 0 && result != null) {
            Bundle requestPerBundle = new Bundle();
            requestPerBundle.putString("resultType", "resultTypeRequestPermission");
            requestPerBundle.putStringArray("permission", permissions);
            PermissionResultCallback prc = new PermissionResultCallback(result);
            try {
                result.onResult(prc, false, requestPerBundle);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            return;
        }

        int tempRetCode = 0;
        Parcelable[] finalResults = null;
        String log = null;

        try {
            finalResults = new Parcelable[ops.length];
            ArrayList<ContentProviderOperation> assertQuerys = new ArrayList<>();
            ArrayList<Integer> assertQuerysIndex = new ArrayList<>();
            ArrayList<ContentProviderOperation> mods = new ArrayList<>();
            ArrayList<Integer> modsIndex = new ArrayList<>();

            // Read from the copied arguments with default true; when true every operation, assert
            // queries included, goes to applyBatch, and only when false are assert queries sent to
            // runQueries.
            boolean isDoAssertQuery = resultBundle.getBoolean("isDoAssertQuery", true);
            for (int index = 0; index < ops.length; index++) {
                ContentProviderOperation op = ops[index];
                // Parallel lists keep each operation's original index, e.g. ops [assert, insert]
                // with the flag false give query index [0] and mod index [1], so slot 0 of
                // finalResults stays null.
                if (op.isAssertQuery() && !isDoAssertQuery) {
                    assertQuerysIndex.add(index);
                    assertQuerys.add(op);
                } else {
                    modsIndex.add(index);
                    mods.add(op);
                }
            }

            AppContext.info("SkillLocalProvider", "applyBatch queries=" + assertQuerys);
            AppContext.info("SkillLocalProvider", "applyBatch mods=" + mods);
            AppContext.info("SkillLocalProvider", "applyBatch queries.size=" + assertQuerys.size() + " mods.size=" + mods.size());

            // Query rows are returned separately under queryResults, not in the result array, and
            // only when at least one row came back.
            List queryResults = runQueries(context, assertQuerys);
            AppContext.info("SkillLocalProvider", "applyBatch queryResults=" + queryResults);
            if (queryResults != null && queryResults.size() > 0) {
                resultBundle.putParcelableArrayList("queryResults", (ArrayList<? extends Parcelable>)queryResults);
            }
            ContentProviderResult[] modResults = applyModifications(context, mods);
            // Guards the index mapping below: applyBatch must return one result per modification
            // or the batch is reported as failed.
            if (modsIndex.size() > 0 && (modResults == null || modResults.length != modsIndex.size())) {
                throw new IllegalStateException("mod return size not match");
            }

            for (int i = 0; i < modsIndex.size(); i++) {
                finalResults[modsIndex.get(i)] = modResults[i];
            }

        } catch (Exception e) {
            AppContext.error("SkillLocalProvider", "applyBatch failed", e);
            // Any exception while splitting, querying or applying becomes retCode 111 with the
            // exception text as log; queries may already have run when a modification fails.
            tempRetCode = 111;
            log = e.toString();
        }

        if (result != null) {
            Bundle retBundle = new Bundle(2);
            retBundle.putAll(resultBundle);
            retBundle.putInt("retCode", tempRetCode);
            // On success the result array overwrites the input operations copied from arguments;
            // on failure that input array stays in the reply beside the log.
            if (tempRetCode == 0) {
                retBundle.putParcelableArray("result", finalResults);
            } else {
                retBundle.putString("log", log);
            }

            try {
                AppContext.info("SkillLocalProvider", "applyBatch retBundle=" + retBundle);
                result.onResult(null, true, retBundle);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }

    }

    @SuppressLint("NewApi")
    public static ContentProviderResult[] applyModifications(Context context, final ArrayList<ContentProviderOperation> operations) {
        if (operations.size() == 0) {
            return new ContentProviderResult[0];
        }

        Uri sourceUri = operations.get(0).getUri();
        try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(sourceUri)) {
            return client.applyBatch((ArrayList<ContentProviderOperation>) operations);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("NewApi")
    public static List runQueries(Context context, ArrayList operations) {
        if (operations.size() == 0) {
            return Collections.emptyList();
        }

        Uri sourceUri = ((ContentProviderOperation) operations.get(0)).getUri();
        try (ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(sourceUri)) {
            List cases = new ArrayList();
            for (Object o : operations) {
                ContentProviderOperation operation = (ContentProviderOperation) o;
                int none = GptLinkConstants.NONE;
                // resolveValueBackReferences is invoked reflectively with no prior results and
                // index 0; the keys of the values it yields become the projection.
                Method m = operation.getClass().getDeclaredMethod("resolveValueBackReferences",
                        ContentProviderResult[].class, int.class);
                m.setAccessible(true);
                ContentValues values = (ContentValues) m.invoke(operation,
                        new ContentProviderResult[0], 0);

                String[] projection = null;
                if (values != null && values.size() > 0) {
                    List<String> projectionList = new ArrayList<>();
                    Set<Map.Entry<String, Object>> valueSet = values.valueSet();
                    for (Map.Entry<String, Object> stringObjectEntry : valueSet) {
                        projectionList.add(stringObjectEntry.getKey());
                    }
                    projection = projectionList.toArray(new String[0]);
                }
                Bundle extras = OperationQueryExtras.buildQueryExtras(operation);
                AppContext.info("SkillLocalProvider", "applyQueries extras=" + extras + " projection=" + projection);
                // Every query targets sourceUri, the first operation's URI, with selection and
                // arguments passed as extras built by OperationQueryExtras.
                try (Cursor cursor = client.query(sourceUri, projection, extras, null)) {
                    while (cursor.moveToNext()) {
                        // Without expected values the projection comes from the cursor's columns
                        // on the first row and is reused for that operation's later rows; values
                        // are read by position and stored as strings.
                        if (projection == null) {
                            projection = cursor.getColumnNames();
                        }
                        ContentValues caseValues = new ContentValues(projection.length);
                        for (int i = 0; i < projection.length; i++) {
                            caseValues.put(projection[i], cursor.getString(i));
                        }
                        cases.add(caseValues);
                    }
                }
            }
            return cases;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
