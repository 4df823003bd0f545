/*
 * Bundles the image header parsers with Glide's array pool, bitmap pool and a content resolver, so
 * they can be passed around as one object. The constructor stores the given references as they
 * are, with no null checks and no copy of the list.
 */
package image.header;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.List;

public final class ParserContext {
    public final ArrayPool arrayPool;
    public final BitmapPool bitmapPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    public ParserContext(final List<ImageHeaderParser> parsers, final ArrayPool arrayPool, final BitmapPool bitmapPool, final ContentResolver resolver) {
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
