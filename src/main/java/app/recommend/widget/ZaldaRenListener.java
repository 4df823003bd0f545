package app.recommend.widget;

// The widget's pager hears when the widget is added to (created) and removed from (destroyed) the host.
public interface ZaldaRenListener {
    void onCombWidgetCreate();

    void onCombWidgetDestroy();
}
