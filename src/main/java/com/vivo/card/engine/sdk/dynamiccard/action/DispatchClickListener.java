package com.vivo.card.engine.sdk.dynamiccard.action;

import kotlin.jvm.internal.Ref.ObjectRef;

import app.task.WeatherUtils;

import android.view.View;

import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.uimanager.scenes.weather.FourXTwoWeatherInstallView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXOneWeatherExcepView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXOneWeatherGuideView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXOneWeatherView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherDestinationView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherExcepView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherGuideView;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherV2View;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXTwoWeatherView;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

/**
 * Shared click listener; {@code action} selects which handler receives the click for {@code target}.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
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
                FourXTwoWeatherInstallView.onInstallClick((FourXTwoWeatherInstallView) target, view);
                break;
            case 3:
                TwoXOneWeatherExcepView.handleCardClick((TwoXOneWeatherExcepView) target, view);
                break;
            case 4:
                TwoXOneWeatherGuideView.handleClick((TwoXOneWeatherGuideView) target, view);
                break;
            case 5:
                TwoXOneWeatherView.onCardClick((TwoXOneWeatherView) target, view);
                break;
            case 6:
                TwoXTwoWeatherDestinationView destinationView = (TwoXTwoWeatherDestinationView) target;
                int i = TwoXTwoWeatherDestinationView.DEFAULT_VALUE;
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
                TwoXTwoWeatherV2View.onCardClick((TwoXTwoWeatherV2View) target, view);
                break;
            case 10:
                TwoXTwoWeatherView.onAlertClick((ObjectRef) target, view);
                break;
            default:
                TwoXTwoWeatherView.onCardClick((TwoXTwoWeatherView) target, view);
                break;
        }
    }
}
