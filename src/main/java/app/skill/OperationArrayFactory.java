/*
 * Array generator for stream toArray that allocates a ContentProviderOperation array of the
 * requested length.
 */
package app.skill;

import android.content.ContentProviderOperation;

import java.util.function.IntFunction;

public final class OperationArrayFactory implements IntFunction {
    @Override
    public final Object apply(int i) {
        return new ContentProviderOperation[i];
    }
}
