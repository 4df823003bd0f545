package locator;

// Holds the one action dispatcher of the widget (clicks, reports, widget removal go through it);
// callers cast what get()/getService() returns to ActionDispatcher or ClickDispatcher.
public final class ServiceLocator {
    // the dispatcher, set by the code that creates it; null until then
    public static volatile Object service = null;

    private ServiceLocator() {
    }

    public static Object get() {
        return service;
    }

    public static Object getService() {
        return service;
    }
}
