package app.animation;

/**
 * head and tail start at 0. items stays null unless mode is 1, so callers must check it.
 */
public final class ObjectBuffer {
    public int head;
    public Object items;
    public int tail;

    // Only mode 1 allocates the backing array.
    public ObjectBuffer(int mode) {
        if (mode != 1) {
            return;
        }
        items = new Object[16];
    }
}
