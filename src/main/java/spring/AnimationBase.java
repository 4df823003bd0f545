package spring;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Choreographer;

import java.util.ArrayList;

/**
 * An animation driven frame by frame on the main thread's Choreographer until it comes to rest or is finished.
 * Subclasses step their value for each frame.
 */
public abstract class AnimationBase implements Choreographer.FrameCallback {

    public interface EndListener {
        void onAnimationEnd(AnimationBase animation, boolean canceled, float value, float velocity);
    }

    public interface UpdateListener {
        void onAnimationUpdate(float value, float velocity);
    }

    public boolean running;
    public float value;
    public float velocity;
    public long lastFrameTimeNanos;
    public final ArrayList<UpdateListener> updateListeners = new ArrayList<>();
    public final ArrayList<EndListener> endListeners = new ArrayList<>();

    // Sets up the run from the current state; called once by start().
    protected abstract void onStart();

    // Advances the run by deltaMs; returns true once the animation has come to rest.
    protected abstract boolean step(long deltaMs);

    // Called when the run ends, before the end listeners hear of it.
    protected void onFinish(boolean canceled) {
    }

    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        }
        if (this.running) {
            return;
        }
        this.running = true;
        this.lastFrameTimeNanos = 0;
        onStart();
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
        }
        if (this.running) {
            finish(true);
        }
    }

    public void finish(boolean canceled) {
        this.running = false;
        this.lastFrameTimeNanos = 0;
        Choreographer.getInstance().removeFrameCallback(this);
        onFinish(canceled);
        ArrayList<EndListener> listeners = new ArrayList<>(this.endListeners);
        for (EndListener listener : listeners) {
            listener.onAnimationEnd(this, canceled, this.value, this.velocity);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!this.running) {
            return;
        }
        if (this.lastFrameTimeNanos == 0) {
            this.lastFrameTimeNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        long deltaMs = (frameTimeNanos - this.lastFrameTimeNanos) / 1000000L;
        this.lastFrameTimeNanos = frameTimeNanos;
        boolean done = step(deltaMs);
        ArrayList<UpdateListener> listeners = new ArrayList<>(this.updateListeners);
        for (UpdateListener listener : listeners) {
            listener.onAnimationUpdate(this.value, this.velocity);
        }
        if (done) {
            finish(false);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
