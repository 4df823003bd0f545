package app.recommend.widget;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import java.util.List;

// Hears the scene data of the data manager change: one page updated in place, or all pages replaced.
public interface ZaldaRenDataChangeListener {
    // a page's cards changed (newCard the page now, oldCard a copy of it before, or null)
    void onIZaldaRenDataChange(SceneZaldaRenBean newCard, SceneZaldaRenBean oldCard);

    // all pages replaced; index the page to show, animType 3 (new scene), 5 (default), 6 (same scene);
    // answers whether the pages were shown
    boolean onAllData(List<SceneZaldaRenBean> newCards, List<SceneZaldaRenBean> oldCards, int index, int animType,
            String from);
}
