package app.base;

// Posted on the main handler when a page starts creating its cards; runs execute() if they are not all
// created in time (the holder removes it once they are).
public abstract class RenderTimeoutCallback implements Runnable {

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
