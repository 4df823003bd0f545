/*
 * Gson exclusion strategy that keeps only fields whose name is one of nine fixed names and skips
 * every other field, whatever class declares it. No class is skipped as a whole, so the name check
 * alone decides what is written.
 */
package app.log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public final class FieldWhitelistExclusion implements ExclusionStrategy {
    @Override // com.google.gson.ExclusionStrategy
    public final boolean shouldSkipField(FieldAttributes f) {
        return (f.getName().equals("mZaldaRenBeans") || f.getName().equals("combType") || f.getName().equals("requestId") || f.getName().equals("uniqueId") || f.getName().equals("changedTime") || f.getName().equals("page") || f.getName().equals("pageIndex") || f.getName().equals("viewType") || f.getName().equals("isNew")) ? false : true;
    }

    @Override // com.google.gson.ExclusionStrategy
    public final boolean shouldSkipClass(Class<?> cls) {
        return false;
    }
}
