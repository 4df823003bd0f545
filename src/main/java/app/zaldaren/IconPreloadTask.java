/*
 * Runs on an I/O thread to warm the shared icon cache by passing each scene of the given list, in
 * list order, to the manager's static preloadIcons.
 */
package app.zaldaren;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import java.util.List;

public final class IconPreloadTask implements Runnable {
    public final ZaldaRenManagerImpl manager;
    public final List cards;

    public IconPreloadTask(ZaldaRenManagerImpl manager, List cards) {
        this.manager = manager;
        this.cards = cards;
    }

    @Override
    public final void run() {
        for (SceneZaldaRenBean sceneBean : (List<SceneZaldaRenBean>) cards) {
            ZaldaRenManagerImpl.preloadIcons(manager, sceneBean);
        }
    }
}
