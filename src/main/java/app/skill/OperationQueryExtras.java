/*
 * Builds the query-argument Bundle for an operation by reading, through reflection on
 * ContentProviderOperation internals, its resolved extras, its selection string and its selection
 * arguments. Back references are resolved against an empty result array at index 0, and every
 * reflection failure propagates to the caller.
 */
package app.skill;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.ai.gptlinksdk.GptLinkConstants;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class OperationQueryExtras {
    public static Bundle buildQueryExtras(ContentProviderOperation operation)
            throws IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {

        int none = GptLinkConstants.NONE;
        Method m = operation.getClass().getDeclaredMethod("resolveExtrasBackReferences",
                ContentProviderResult[].class, int.class);
        m.setAccessible(true);
        // The extras may be null; a Bundle is created only when a selection or its arguments must
        // be stored, so the method can return null.
        Bundle extras = (Bundle)m.invoke(operation, new ContentProviderResult[0], 0);

        Field fSelection = operation.getClass().getDeclaredField("mSelection");
        fSelection.setAccessible(true);
        String selection = (String)fSelection.get(operation);
        if (selection != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }

        Field fSelectionArgs = operation.getClass().getDeclaredField("mSelectionArgs");
        fSelectionArgs.setAccessible(true);
        SparseArray<Object> selectionArgs = (SparseArray<Object>)fSelectionArgs.get(operation);
        if (selectionArgs != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            m = operation.getClass().getDeclaredMethod("resolveSelectionArgsBackReferences",
                    ContentProviderResult[].class, int.class);
            m.setAccessible(true);
            // Arguments are resolved to strings and stored under the SQL selection-args key,
            // beside the selection stored under the SQL selection key.
            String[] selectionArgsString = (String[])m.invoke(operation, new ContentProviderResult[0], 0);
            extras.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgsString);
        }
        return extras;
    }
}
