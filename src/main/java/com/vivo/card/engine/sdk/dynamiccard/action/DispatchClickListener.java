/*
 * Routes a view click to one of several handlers, chosen by an integer action code fixed at
 * construction, and passes along the stored target object. Each code expects the target to be a
 * specific type. A mismatched pair fails with a ClassCastException at click time rather than at
 * construction.
 */
package com.vivo.card.engine.sdk.dynamiccard.action;

import app.task.WeatherUtils;

import android.view.View;

import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherDestinationView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherExcepView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherGuideView;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

/**
 * Shared click listener; {@code action} selects which handler receives the click for {@code target}.
 */
public final class DispatchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes without a case body, and any unlisted code, make the
     * click do nothing.
     */
    public final int action;
    /**
     * Cast inside onClick to the type the action needs: a String for 0, an AppItemView for 1, and
     * the matching weather view for 6, 7 and 8.
     */
    public final Object target;

    public DispatchClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ClickActionHelper.bindClickAction(view, (String) target);
                break;
            case 1:
                AppItemView.handleItemClick((AppItemView) target);
                break;
            case 2:
                // Kinds 2-5, 9, 10 and the default were the weather views' click lambdas (FourXTwoWeatherInstallView,
                // TwoXOneWeather{Excep,Guide,}View, TwoXTwoWeatherV2View, TwoXTwoWeatherView): those views set their own
                // listeners, so these kinds are never constructed.
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                TwoXTwoWeatherDestinationView destinationView = (TwoXTwoWeatherDestinationView) target;
                int i = TwoXTwoWeatherDestinationView.DEFAULT_VALUE;
                // Tries to open the city's weather page first. Only when that returns false and
                // the view carries a non-null bean does the click fall back to the service click
                // handler, passing the view's fillFlag.
                if (!WeatherUtils.jumpToSpecifyCity(destinationView.cityId, destinationView.cityName, destinationView.mobileLink)) {
                    ZaldaRenBean zaldaRenBean = destinationView.zaldaRenBean;
                    if (zaldaRenBean != null) {
                        SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, null, destinationView.fillFlag);
                        break;
                    }
                }
                break;
            case 7:
                TwoXTwoWeatherExcepView.onWeatherClick((TwoXTwoWeatherExcepView) target, view);
                break;
            case 8:
                TwoXTwoWeatherGuideView.onFinishInflateClick((TwoXTwoWeatherGuideView) target, view);
                break;
            case 9:
                break;
            case 10:
                break;
            default:
                break;
        }
    }
}
