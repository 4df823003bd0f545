/*
 * Abstract pager data source exposing a count, emptiness and a DataSetObservable for change
 * listeners.
 */
package app.ui.pager;

import android.database.DataSetObservable;

public abstract class ObservablePagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isEmpty();
}
