/*
 * One method receives the triggering event's id, so a lambda can implement it.
 */
package listener;

/**
 * 事件触发回调：某个事件被打点时通知
 */
public interface EventTriggerListener {

    void notifyTrigger(String eventId);
}
