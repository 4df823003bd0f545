package image.header;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public final class ParserContext {
    public final BufferPool arrayPool;
    public final z0.ImagePool bitmapPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    public ParserContext(final List<ImageHeaderParser> parsers, final BufferPool arrayPool, final z0.ImagePool bitmapPool, final ContentResolver resolver) {
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
