/*
 * Deferred task that runs only while the holder is resumed and its scene includes either of two
 * listed services. It finds the app recommend layout inside one of the holder's two combination
 * layouts, reports its exposure and refreshes app badges. The layoutType fixed at construction
 * picks the 4x2 or 1x2 layout. The holder's isResumed flag is shared state that run reads and, on
 * success, clears.
 */
package app.base;

import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.uimanager.business.ZaldaRenViewHolder;
import com.vivo.suggestion.component.uimanager.scenes.AppRecommendFrameLayout;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import app.log.ReflectGsonUtils;

public final class BadgeCheckRunnable implements Runnable {
    // 0 checks the 4x2 layout, any other value the 1x2 layout
    public final int layoutType;
    public final ZaldaRenViewHolder viewHolder;

    public BadgeCheckRunnable(ZaldaRenViewHolder viewHolder, int layoutType) {
        this.layoutType = layoutType;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        int layoutType = this.layoutType;
        ZaldaRenViewHolder zaldaRenViewHolder = this.viewHolder;
        // Both branches run the same steps and differ only in which combination layout is
        // searched.
        switch (layoutType) {
            case 0:
                // Nothing happens unless the holder is resumed. The flag is cleared only once a
                // layout is found, so a run that finds no matching service or no layout leaves it
                // set for a later run.
                if (zaldaRenViewHolder.isResumed) {
                    ReflectGsonUtils.logDebug("ZaldaRenViewHolder", "onPost! viewHolder " + zaldaRenViewHolder);
                    if (SuggestionWidgetUtils.containsService(zaldaRenViewHolder.sceneCombBean, new String[]{"100281", "100280"})) {
                        AppRecommendFrameLayout appRecommendLayout = BaseZaldaRenViewHolder.findAppRecommendLayout(zaldaRenViewHolder.comb4x2Layout);
                        if (appRecommendLayout != null) {
                            // Clearing the flag before reporting means a second posted copy of
                            // this task does nothing until the holder is resumed again, so
                            // exposure is reported once per resume.
                            zaldaRenViewHolder.isResumed = false;
                            appRecommendLayout.reportExport();
                            AppBadgeHelper.INSTANCE.init();
                            AppBadgeHelper.refreshFetcher();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                if (zaldaRenViewHolder.isResumed) {
                    ReflectGsonUtils.logDebug("ZaldaRenViewHolder", "onPost! viewHolder " + zaldaRenViewHolder);
                    if (SuggestionWidgetUtils.containsService(zaldaRenViewHolder.sceneCombBean, new String[]{"100281", "100280"})) {
                        AppRecommendFrameLayout appRecommendLayout2 = BaseZaldaRenViewHolder.findAppRecommendLayout(zaldaRenViewHolder.comb1x2Layout);
                        if (appRecommendLayout2 != null) {
                            zaldaRenViewHolder.isResumed = false;
                            appRecommendLayout2.reportExport();
                            AppBadgeHelper.INSTANCE.init();
                            AppBadgeHelper.refreshFetcher();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
