package listener;

// The widget's lifecycle towards its data: the data manager asks the assistant for data when the widget
// shows, reports the cards shown or hidden. Implementors take only what they handle.
public interface CombWdListener {
    default void requestRefresh() {
    }

    default void notifyWidgetUpdate() {
    }

    default void reportCardShow() {
    }

    default void reportCardHide() {
    }
}
