/*
 * Animates RecyclerView item adds, removals, moves and changes. The animate* callbacks only
 * prepare each view and queue its holder in a pending list. runPendingAnimations then starts
 * removals at once, starts moves and changes after the remove duration, and starts additions after
 * both. Adds, removals and moves run on ViewPropertyAnimator with listener objects that are handed
 * this animator, while changes run spring ViewAnimators taken from AnimatorCache and kept in
 * dynamicChangeAnimations. Each started batch waits in movesList, changesList or additionsList
 * until its runnable runs, and holders in flight sit in the four *Animations lists, all of which
 * isRunning reads; endAnimation and endAnimations drain these lists, reset view properties and
 * report each holder finished.
 */
package com.vivo.suggestion.component.widget.view;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.Property;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import animator.cache.AnimatorCache;
import helper.AddAnimationListener;
import helper.MoveAnimationListener;
import helper.RemoveAnimationListener;
import app.log.ReflectGsonUtils;
import spring.AnimationBase;
import spring.PropertySpring;
import spring.ViewAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CustomItemAnimator extends SimpleItemAnimator {
    /**
     * Shared by every instance and created lazily in resetAnimation: a cubic curve with control
     * points (0.25, 0.1) and (0.25, 1.0), set on the ViewPropertyAnimator of each view that is
     * reset.
     */
    public static PathInterpolator defaultInterpolator;
    /**
     * Holders queued by animateRemove, animateAdd, animateMove and animateChange.
     * runPendingAnimations empties each non-empty one when it starts work.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Copies of started batches waiting for their possibly delayed runnable. Each runnable clears
     * its batch and drops it from the outer list, and endAnimation and endAnimations take holders
     * out early when interrupted.
     */
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();
    /**
     * Holders whose animation has started. isRunning reports true while any of these lists is
     * non-empty.
     */
    public final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    /**
     * Spring animators started by change animations. The list is copy-on-write, so the iteration
     * in cancelDynamicChangeAnimations runs over a snapshot that adds from a change runnable
     * cannot disturb.
     */
    public final CopyOnWriteArrayList<ViewAnimator> dynamicChangeAnimations = new CopyOnWriteArrayList<>();
    /**
     * Run in list order each time dispatchPostponedCallbacks finds nothing running.
     * getPostponedCbs hands out this live list so callers can register.
     */
    public final ArrayList<PostponedCallback> postponedCallbacks = new ArrayList<>();

    public final ArrayList<PostponedCallback> getPostponedCbs() {
        return this.postponedCallbacks;
    }

    public interface PostponedCallback {
        void onPostponed();
    }

    /**
     * Walks from the end, so every index is still visited if cancelling causes the holder to be
     * removed from this same list.
     */
    public final void cancelAll(ArrayList<RecyclerView.ViewHolder> list) {
        for (int size = list.size() - 1; size >= 0; size--) {
            list.get(size).itemView.animate().cancel();
        }
    }

    /**
     * Defers wholly to SimpleItemAnimator's rule for whether a holder can be reused during a
     * change.
     */
    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder, List<Object> list) {
        return super.canReuseUpdatedViewHolder(holder, list);
    }

    /**
     * Finishes each running spring of every ViewAnimator in dynamicChangeAnimations, covering both
     * its per-property animations and its default one; finish(true) is called only on springs
     * still running. A failure on one animator is logged and the loop moves on to the next, and
     * the outer catch logs a failing iterator. Off the main thread the thrown
     * AndroidRuntimeException is caught by the inner handler, so that animator is logged and not
     * finished.
     */
    public final void cancelDynamicChangeAnimations() {
        if (!this.dynamicChangeAnimations.isEmpty()) {
            try {
                Iterator<ViewAnimator> it = this.dynamicChangeAnimations.iterator();
                while (it.hasNext()) {
                    try {
                        ViewAnimator next = it.next();
                        if (next != null) {
                            ReflectGsonUtils.logDebug("CustomeItemAnimator", "cancel mChangeDynamicAnimations");
                            Iterator it2 = next.animations.values().iterator();
                            while (it2.hasNext()) {
                                // Map values are cast to PropertySpring, so a value of another
                                // type throws ClassCastException, which the inner catch logs.
                                AnimationBase animation = (PropertySpring) it2.next();
                                if (animation != null) {
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
                                    }
                                    if (animation.running) {
                                        animation.finish(true);
                                    }
                                }
                            }
                            AnimationBase defaultAnimation = next.defaultAnimation;
                            if (defaultAnimation != null) {
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
                                }
                                if (defaultAnimation.running) {
                                    defaultAnimation.finish(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ReflectGsonUtils.logErrorWithThrowable("CustomeItemAnimator", "error is ", e);
                    }
                }
            } catch (Exception e2) {
                ReflectGsonUtils.logErrorWithThrowable("CustomeItemAnimator", "iterator err:", e2);
            }
        }
    }

    /**
     * Clears whichever slot of changeInfo holds this holder, checking newHolder first. It then
     * resets the view to alpha 1 and zero translation and reports the holder finished. It returns
     * false and touches nothing when the holder is in neither slot. Callers treat both slots being
     * null as a finished record.
     */
    public final boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder != holder) {
            return false;
        } else {
            changeInfo.oldHolder = null;
        }
        holder.itemView.setAlpha(1.0f);
        holder.itemView.setTranslationX(0.0f);
        holder.itemView.setTranslationY(0.0f);
        dispatchAnimationFinished(holder);
        return true;
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Stops the view's ViewPropertyAnimator first, so a running animation cannot overwrite the
        // property resets below.
        view.animate().cancel();
        // Every matching pending move is ended, not just the first; the backward walk keeps the
        // remaining indices valid after each remove.
        for (int size = this.pendingMoves.size() - 1; size >= 0; size--) {
            MoveInfo moveInfo = this.pendingMoves.get(size);
            if (moveInfo.holder == holder) {
                view.setTranslationY(0.0f);
                view.setTranslationX(0.0f);
                dispatchAnimationFinished(holder);
                this.pendingMoves.remove(size);
            }
        }
        endChangeAnimationForHolder(holder, this.pendingChanges);
        // remove(Object) returns true only if the holder was queued, so finish is reported only
        // for holders that were actually pending.
        if (this.pendingRemovals.remove(holder)) {
            view.setAlpha(1.0f);
            dispatchAnimationFinished(holder);
        }
        if (this.pendingAdditions.remove(holder)) {
            view.setAlpha(1.0f);
            dispatchAnimationFinished(holder);
        }
        // Started change batches whose runnable has not run yet; a batch left empty is dropped so
        // isRunning can return false.
        for (int size2 = this.changesList.size() - 1; size2 >= 0; size2--) {
            ArrayList<ChangeInfo> changes = this.changesList.get(size2);
            endChangeAnimationForHolder(holder, changes);
            if (changes.isEmpty()) {
                this.changesList.remove(size2);
            }
        }
        // Unlike the pending loop, only the first matching move in each batch is ended before
        // going on to the next batch.
        for (int size3 = this.movesList.size() - 1; size3 >= 0; size3--) {
            ArrayList<MoveInfo> moves = this.movesList.get(size3);
            int size4 = moves.size() - 1;
            while (true) {
                if (size4 < 0) {
                    break;
                } else if (moves.get(size4).holder == holder) {
                    view.setTranslationY(0.0f);
                    view.setTranslationX(0.0f);
                    dispatchAnimationFinished(holder);
                    moves.remove(size4);
                    if (moves.isEmpty()) {
                        this.movesList.remove(size3);
                    }
                    break;
                } else {
                    size4--;
                }
            }
        }
        // A holder found in an addition batch gets its alpha restored from the 0 set by
        // animateAdd.
        for (int size5 = this.additionsList.size() - 1; size5 >= 0; size5--) {
            ArrayList<RecyclerView.ViewHolder> additions = this.additionsList.get(size5);
            if (additions.remove(holder)) {
                view.setAlpha(1.0f);
                dispatchAnimationFinished(holder);
                if (additions.isEmpty()) {
                    this.additionsList.remove(size5);
                }
            }
        }
        // Running holders are just dropped from tracking, since their ViewPropertyAnimator was
        // cancelled above. dispatchPostponedCallbacks then reports idle if nothing else is left.
        this.removeAnimations.remove(holder);
        this.addAnimations.remove(holder);
        this.changeAnimations.remove(holder);
        this.moveAnimations.remove(holder);
        dispatchPostponedCallbacks();
    }

    @Override
    public final void endAnimations() {
        // Pending work is finished first without ever animating: moves get their translations
        // zeroed, additions their alpha restored, and removals are only reported, since
        // animateRemove set no alpha or translation.
        for (int size = this.pendingMoves.size() - 1; size >= 0; size--) {
            MoveInfo moveInfo = this.pendingMoves.get(size);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0.0f);
            view.setTranslationX(0.0f);
            dispatchAnimationFinished(moveInfo.holder);
            this.pendingMoves.remove(size);
        }
        for (int size2 = this.pendingRemovals.size() - 1; size2 >= 0; size2--) {
            dispatchAnimationFinished(this.pendingRemovals.get(size2));
            this.pendingRemovals.remove(size2);
        }
        for (int size3 = this.pendingAdditions.size() - 1; size3 >= 0; size3--) {
            RecyclerView.ViewHolder holder = this.pendingAdditions.get(size3);
            holder.itemView.setAlpha(1.0f);
            dispatchAnimationFinished(holder);
            this.pendingAdditions.remove(size3);
        }
        // Both holders of each queued change are ended. The list is cleared in one step afterwards
        // rather than entry by entry.
        for (int size4 = this.pendingChanges.size() - 1; size4 >= 0; size4--) {
            ChangeInfo changeInfo = this.pendingChanges.get(size4);
            RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
            if (oldHolder != null) {
                endChangeAnimationIfNecessary(changeInfo, oldHolder);
            }
            RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
            if (newHolder != null) {
                endChangeAnimationIfNecessary(changeInfo, newHolder);
            }
        }
        this.pendingChanges.clear();
        // With the pending lists now empty, isRunning is true only if started batches or running
        // holders remain.
        if (isRunning()) {
            // Each started move is snapped to its final place and reported finished, and a batch
            // is dropped as soon as its last entry is removed.
            for (int size5 = this.movesList.size() - 1; size5 >= 0; size5--) {
                ArrayList<MoveInfo> moves = this.movesList.get(size5);
                for (int size6 = moves.size() - 1; size6 >= 0; size6--) {
                    MoveInfo moveInfo2 = moves.get(size6);
                    View view2 = moveInfo2.holder.itemView;
                    view2.setTranslationY(0.0f);
                    view2.setTranslationX(0.0f);
                    dispatchAnimationFinished(moveInfo2.holder);
                    moves.remove(size6);
                    if (moves.isEmpty()) {
                        this.movesList.remove(moves);
                    }
                }
            }
            for (int size7 = this.additionsList.size() - 1; size7 >= 0; size7--) {
                ArrayList<RecyclerView.ViewHolder> additions = this.additionsList.get(size7);
                for (int size8 = additions.size() - 1; size8 >= 0; size8--) {
                    RecyclerView.ViewHolder addedHolder = additions.get(size8);
                    addedHolder.itemView.setAlpha(1.0f);
                    dispatchAnimationFinished(addedHolder);
                    additions.remove(size8);
                    if (additions.isEmpty()) {
                        this.additionsList.remove(additions);
                    }
                }
            }
            // Both holders of each started change are reset and reported finished through
            // endChangeAnimationIfNecessary.
            for (int size9 = this.changesList.size() - 1; size9 >= 0; size9--) {
                ArrayList<ChangeInfo> changes = this.changesList.get(size9);
                for (int size10 = changes.size() - 1; size10 >= 0; size10--) {
                    ChangeInfo changeInfo2 = changes.get(size10);
                    RecyclerView.ViewHolder oldHolder2 = changeInfo2.oldHolder;
                    if (oldHolder2 != null) {
                        endChangeAnimationIfNecessary(changeInfo2, oldHolder2);
                    }
                    RecyclerView.ViewHolder newHolder2 = changeInfo2.newHolder;
                    if (newHolder2 != null) {
                        endChangeAnimationIfNecessary(changeInfo2, newHolder2);
                    }
                    if (changes.isEmpty()) {
                        this.changesList.remove(changes);
                    }
                }
            }
            // Running ViewPropertyAnimators and change springs are stopped last.
            // dispatchAnimationsFinished then notifies the ItemAnimator's finished listeners.
            cancelAll(this.removeAnimations);
            cancelAll(this.moveAnimations);
            cancelAll(this.addAnimations);
            cancelAll(this.changeAnimations);
            cancelDynamicChangeAnimations();
            dispatchAnimationsFinished();
        }
    }

    @Override
    public final boolean isRunning() {
        // True while any of eleven lists is non-empty: the four pending lists, the three batch
        // lists and the four running-holder lists. dynamicChangeAnimations and postponedCallbacks
        // are not consulted.
        return (this.pendingAdditions.isEmpty() && this.pendingChanges.isEmpty() && this.pendingMoves.isEmpty() && this.pendingRemovals.isEmpty() && this.moveAnimations.isEmpty() && this.removeAnimations.isEmpty() && this.addAnimations.isEmpty() && this.changeAnimations.isEmpty() && this.movesList.isEmpty() && this.additionsList.isEmpty() && this.changesList.isEmpty()) ? false : true;
    }

    @Override
    public final void runPendingAnimations() {
        // The four flags are read before any list is cleared, because they later decide which
        // stages wait for which.
        boolean removalsPending = !this.pendingRemovals.isEmpty();
        boolean movesPending = !this.pendingMoves.isEmpty();
        boolean changesPending = !this.pendingChanges.isEmpty();
        boolean additionsPending = !this.pendingAdditions.isEmpty();
        ReflectGsonUtils.logDebug("CustomeItemAnimator", "runPendingAnimations  removalsPending:" + removalsPending + ",movesPending:" + movesPending + ", changesPending:" + changesPending + ", additionsPending:" + additionsPending);
        if (removalsPending || movesPending || additionsPending || changesPending) {
            // Removals start at once: each view fades to alpha 0 over the remove duration. The
            // holder is added to removeAnimations before start so isRunning already sees it.
            Iterator<RecyclerView.ViewHolder> it = this.pendingRemovals.iterator();
            while (it.hasNext()) {
                RecyclerView.ViewHolder next = it.next();
                ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateRemoveImpl holder:" + next);
                View view = next.itemView;
                ViewPropertyAnimator animate = view.animate();
                this.removeAnimations.add(next);
                animate.setDuration(getRemoveDuration()).alpha(0.0f).setListener(new RemoveAnimationListener(view, animate, next, this)).start();
            }
            this.pendingRemovals.clear();
            // Moves are copied into a fresh batch registered in movesList, so endAnimation can
            // still find and end them while the runnable waits; pendingMoves is then free for the
            // next pass.
            if (movesPending) {
                ArrayList<MoveInfo> moves = new ArrayList<>();
                moves.addAll(this.pendingMoves);
                this.movesList.add(moves);
                this.pendingMoves.clear();
                final ArrayList<MoveInfo> movesToRun = moves;
                Runnable moveRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        Iterator it2 = movesToRun.iterator();
                        while (it2.hasNext()) {
                            MoveInfo moveInfo = (MoveInfo) it2.next();
                            RecyclerView.ViewHolder holder = moveInfo.holder;
                            ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateMoveImpl holder:" + holder);
                            View view = holder.itemView;
                            // The view already sits at minus the delta from animateMove, so
                            // animating translation to 0 slides it into its new slot; the deltas
                            // are recomputed only to hand them to the listener. For example, fromY
                            // 120 and toY 200 give deltaY 80, so the view starts at translationY
                            // -80 and animates to 0.
                            int deltaX = moveInfo.toX - moveInfo.fromX;
                            int deltaY = moveInfo.toY - moveInfo.fromY;
                            if (deltaX != 0) {
                                view.animate().translationX(0.0f);
                            }
                            if (deltaY != 0) {
                                view.animate().translationY(0.0f);
                            }
                            ViewPropertyAnimator animate = view.animate();
                            CustomItemAnimator.this.moveAnimations.add(holder);
                            animate.setDuration(CustomItemAnimator.this.getMoveDuration()).setListener(new MoveAnimationListener(CustomItemAnimator.this, holder, deltaX, view, deltaY, animate)).start();
                        }
                        // Once every move has started, the batch is emptied and unregistered, and
                        // the holders are tracked by moveAnimations instead.
                        movesToRun.clear();
                        CustomItemAnimator.this.movesList.remove(movesToRun);
                    }
                };
                // With removals in flight the moves wait one remove duration, posted on the first
                // moved view's animation timing; otherwise they start immediately.
                if (removalsPending) {
                    View firstView = moves.get(0).holder.itemView;
                    long removeDelay = getRemoveDuration();
                    ViewCompat.postOnAnimationDelayed(firstView, moveRunnable, removeDelay);
                } else {
                    moveRunnable.run();
                }
            }
            // Changes follow the same batch pattern as moves but animate with springs instead of
            // ViewPropertyAnimator.
            if (changesPending) {
                ArrayList<ChangeInfo> changes = new ArrayList<>();
                changes.addAll(this.pendingChanges);
                this.changesList.add(changes);
                this.pendingChanges.clear();
                final ArrayList<ChangeInfo> changesToRun = changes;
                Runnable changeRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        Iterator it2 = changesToRun.iterator();
                        while (it2.hasNext()) {
                            ChangeInfo changeInfo = (ChangeInfo) it2.next();
                            RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
                            View oldView = oldHolder == null ? null : oldHolder.itemView;
                            RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
                            View newView = newHolder != null ? newHolder.itemView : null;
                            ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateChangeImpl holder:" + oldHolder + ",newHolder:" + newHolder);
                            CopyOnWriteArrayList<ViewAnimator> animators = CustomItemAnimator.this.dynamicChangeAnimations;
                            // The outgoing view fades from 1 to 0 and shrinks from scale 1 to 0.8.
                            // Its end listener hangs on the alpha spring, and the animator is kept
                            // in dynamicChangeAnimations so cancelDynamicChangeAnimations can
                            // finish it.
                            if (oldView != null) {
                                CustomItemAnimator.this.changeAnimations.add(changeInfo.oldHolder);
                                ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateChangeImpl holder1");
                                ViewAnimator viewAnimator = AnimatorCache.forView(oldView);
                                Property<View, Float> property = View.ALPHA;
                                viewAnimator.setEndValue(property, Float.valueOf(0.0f));
                                viewAnimator.setStartValue(property, Float.valueOf(1.0f));
                                Property<View, Float> property2 = View.SCALE_X;
                                viewAnimator.setEndValue(property2, Float.valueOf(0.8f));
                                viewAnimator.setStartValue(property2, Float.valueOf(1.0f));
                                Property<View, Float> property3 = View.SCALE_Y;
                                viewAnimator.setEndValue(property3, Float.valueOf(0.8f));
                                viewAnimator.setStartValue(property3, Float.valueOf(1.0f));
                                animators.add(viewAnimator);
                                viewAnimator.addEndListener(property, new OldAnimationEndListener(CustomItemAnimator.this, oldView, changeInfo, viewAnimator));
                                viewAnimator.start();
                            }
                            // The incoming view fades from 0 to 1 and drops in from one full
                            // height above, for example from -300 to 0 for a view 300 px tall. The
                            // Y offset set by animateChange is replaced by setTranslationY(0) and
                            // then by the spring's start value.
                            if (newView != null) {
                                CustomItemAnimator.this.changeAnimations.add(changeInfo.newHolder);
                                newView.setTranslationY(0.0f);
                                ViewAnimator viewAnimator2 = AnimatorCache.forView(newView);
                                Property<View, Float> property4 = View.ALPHA;
                                viewAnimator2.setEndValue(property4, Float.valueOf(1.0f));
                                viewAnimator2.setStartValue(property4, Float.valueOf(0.0f));
                                Property<View, Float> property5 = View.TRANSLATION_Y;
                                viewAnimator2.setEndValue(property5, Float.valueOf(0.0f));
                                Float startY = Float.valueOf(-((float) newView.getHeight()));
                                viewAnimator2.setStartValue(property5, startY);
                                NewAnimationUpdateListener updateListener = new NewAnimationUpdateListener();
                                // prepare is called before the map lookup below. The update
                                // listener is attached only if a TRANSLATION_Y spring is found
                                // that is not yet running, and never twice.
                                viewAnimator2.prepare(property5);
                                if (property5 != null) {
                                    AnimationBase animation = (PropertySpring) viewAnimator2.animations.get(property5);
                                    if (animation != null) {
                                        if (!animation.running) {
                                            if (!animation.running) {
                                                if (!animation.updateListeners.contains(updateListener)) {
                                                    animation.updateListeners.add(updateListener);
                                                }
                                            } else {
                                                throw new UnsupportedOperationException("Error: Update listeners must be added beforethe vspringanimation.");
                                            }
                                        }
                                    }
                                } else {
                                    AnimationBase defaultAnimation = viewAnimator2.defaultAnimation;
                                    if (defaultAnimation != null && !defaultAnimation.running) {
                                        if (!defaultAnimation.running) {
                                            if (!defaultAnimation.updateListeners.contains(updateListener)) {
                                                defaultAnimation.updateListeners.add(updateListener);
                                            }
                                        } else {
                                            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe vspringanimation.");
                                        }
                                    }
                                }
                                // Unlike the old view, whose end listener sits on alpha, the new
                                // view's end listener is registered on TRANSLATION_Y.
                                viewAnimator2.addEndListener(property5, new NewAnimationEndListener(CustomItemAnimator.this, newView, changeInfo, viewAnimator2));
                                animators.add(viewAnimator2);
                                viewAnimator2.start();
                            }
                        }
                        changesToRun.clear();
                        CustomItemAnimator.this.changesList.remove(changesToRun);
                    }
                };
                // Changes wait for removals exactly like moves. The delayed post uses the old
                // holder's view of the first change.
                if (removalsPending) {
                    View firstView = changes.get(0).oldHolder.itemView;
                    long removeDelay = getRemoveDuration();
                    ViewCompat.postOnAnimationDelayed(firstView, changeRunnable, removeDelay);
                } else {
                    changeRunnable.run();
                }
            }
            // Additions come last. Their batch is registered like the others so endAnimation can
            // reach it while the runnable is delayed.
            if (additionsPending) {
                ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
                additions.addAll(this.pendingAdditions);
                this.additionsList.add(additions);
                this.pendingAdditions.clear();
                Runnable additionRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        Iterator it2 = additions.iterator();
                        while (it2.hasNext()) {
                            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) it2.next();
                            ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateAddImpl holder:" + holder);
                            View view = holder.itemView;
                            ViewPropertyAnimator animate = view.animate();
                            // Each view fades from the alpha 0 set in animateAdd up to 1.
                            CustomItemAnimator.this.addAnimations.add(holder);
                            animate.alpha(1.0f).setDuration(CustomItemAnimator.this.getAddDuration()).setListener(new AddAnimationListener(view, animate, holder, CustomItemAnimator.this)).start();
                        }
                        additions.clear();
                        CustomItemAnimator.this.additionsList.remove(additions);
                    }
                };
                // Additions wait for the remove duration if removals ran, plus the longer of the
                // move and change durations that apply. With remove 120 ms, move 250 ms and change
                // 250 ms all pending, the delay is 120 + 250 = 370 ms; with only 250 ms moves
                // pending, it is 250 ms.
                if (removalsPending || movesPending || changesPending) {
                    long removeDelay = removalsPending ? getRemoveDuration() : 0;
                    long totalDelay = Math.max(movesPending ? getMoveDuration() : 0, changesPending ? getChangeDuration() : 0) + removeDelay;
                    View firstView = additions.get(0).itemView;
                    ViewCompat.postOnAnimationDelayed(firstView, additionRunnable, totalDelay);
                    return;
                }
                additionRunnable.run();
            }
        }
    }

    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        ReflectGsonUtils.logDebug("CustomeItemAnimator", "animateAdd holder:" + holder);
        // Ends any earlier animation, then hides the view so the later fade-in starts from alpha
        // 0. Returning true asks RecyclerView to call runPendingAnimations.
        resetAnimation(holder);
        holder.itemView.setAlpha(0.0f);
        this.pendingAdditions.add(holder);
        return true;
    }

    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // A change that keeps the same holder is handled purely as a move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // The old view's translation and alpha are captured before resetAnimation, which may reset
        // them while ending an earlier animation, and are written back afterwards so the view does
        // not jump.
        View view = oldHolder.itemView;
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        float alpha = oldHolder.itemView.getAlpha();
        resetAnimation(oldHolder);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        oldHolder.itemView.setAlpha(alpha);
        resetAnimation(newHolder);
        View newView = newHolder.itemView;
        // The new view is offset back by the distance still to travel, truncated to int. For
        // example, fromX 0, toX 50 and an old translationX of 10 give -(int)(50 - 10) = -40.
        newView.setTranslationX((float) (-((int) (((float) (toX - fromX)) - translationX))));
        newView.setTranslationY((float) (-((int) (((float) (toY - fromY)) - translationY))));
        newView.setAlpha(0.0f);
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.oldHolder = oldHolder;
        changeInfo.newHolder = newHolder;
        changeInfo.fromX = fromX;
        changeInfo.fromY = fromY;
        changeInfo.toX = toX;
        changeInfo.toY = toY;
        this.pendingChanges.add(changeInfo);
        return true;
    }

    @Override
    public final boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The effective start includes translation left by an interrupted animation. For example,
        // fromY 100 with translationY 20 counts as 120, so toY 200 leaves deltaY 80 and the view
        // is set to translationY -80.
        int translationX = fromX + ((int) view.getTranslationX());
        int translationY = fromY + ((int) holder.itemView.getTranslationY());
        resetAnimation(holder);
        int deltaX = toX - translationX;
        int deltaY = toY - translationY;
        // Nothing to animate: the holder is reported finished at once, and false tells
        // RecyclerView that no pending run is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchAnimationFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX((float) (-deltaX));
        }
        if (deltaY != 0) {
            view.setTranslationY((float) (-deltaY));
        }
        MoveInfo moveInfo = new MoveInfo();
        moveInfo.holder = holder;
        moveInfo.fromX = translationX;
        moveInfo.fromY = translationY;
        moveInfo.toX = toX;
        moveInfo.toY = toY;
        this.pendingMoves.add(moveInfo);
        return true;
    }

    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder holder) {
        // No view property changes here; the fade to 0 happens in runPendingAnimations.
        resetAnimation(holder);
        this.pendingRemovals.add(holder);
        return true;
    }

    /**
     * One queued move: fromX and fromY already include leftover translation, and toX and toY are
     * the target layout position.
     */
    public static final class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;
    }

    /**
     * One change from an outgoing to an incoming holder. A slot is set to null once that holder's
     * animation is ended, and a record with both slots null is done.
     */
    public static final class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        @Override
        public final String toString() {
            return "ChangeInfo{oldHolder=" + this.oldHolder + ", newHolder=" + this.newHolder + ", fromX=" + this.fromX + ", fromY=" + this.fromY + ", toX=" + this.toX + ", toY=" + this.toY + '}';
        }
    }

    /**
     * Ends this holder's part in every ChangeInfo of the list and removes a record once neither
     * slot is left. The backward walk keeps indices valid after each remove.
     */
    public final void endChangeAnimationForHolder(RecyclerView.ViewHolder holder, ArrayList<ChangeInfo> list) {
        for (int size = list.size() - 1; size >= 0; size--) {
            ChangeInfo changeInfo = list.get(size);
            if (endChangeAnimationIfNecessary(changeInfo, holder) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                list.remove(changeInfo);
            }
        }
    }

    /**
     * Applies the shared interpolator, then calls endAnimation so the holder leaves the pending,
     * batch and running lists before it is queued again.
     */
    public final void resetAnimation(RecyclerView.ViewHolder holder) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        }
        holder.itemView.animate().setInterpolator(defaultInterpolator);
        endAnimation(holder);
    }

    /**
     * Reports idle only when isRunning is false: first to the ItemAnimator's finished listeners,
     * then to each postponed callback in order. It is called at the end of endAnimation, so ending
     * the last tracked holder triggers it.
     */
    public final void dispatchPostponedCallbacks() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
            if (!this.postponedCallbacks.isEmpty()) {
                for (int i = 0; i < this.postponedCallbacks.size(); i++) {
                    this.postponedCallbacks.get(i).onPostponed();
                }
            }
        }
    }
}
