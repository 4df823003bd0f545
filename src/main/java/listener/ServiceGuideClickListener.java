/*
 * Click handler for the guide view's button. After a fast-click check, it starts the assistant's
 * authorization activity through an explicit package, logging any failure instead of throwing.
 */
package listener;

import android.content.Intent;
import android.view.View;

import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.guide.ServiceGuideView;

import app.log.ReflectGsonUtils;
import app.recommend.widget.AuthTipsManager;

/**
 * 授权提示卡的按钮：打开助手的授权管理页，用户在那里打开隐私开关和授权
 */
public final class ServiceGuideClickListener implements View.OnClickListener {
    public final ServiceGuideView guideView;

    public ServiceGuideClickListener(ServiceGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onClick(View v) {
        // A click that isFastClick() flags is dropped.
        if (SuggestionWidgetUtils.isFastClick()) {
            return;
        }
        ReflectGsonUtils.logDebug("ServiceGuideView", "tips button click, aieEnable:" + AuthTipsManager.aieEnabled);
        try {
            Intent intent = new Intent("com.vivo.motionrecognition.aiscence.authorization.management");
            intent.setPackage("com.vivo.assistant");
            // The view's context need not be an Activity, and starting an activity from any other
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing in that package handles the action, startActivity throws and the catch
            // below logs it.
            guideView.getContext().startActivity(intent);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("ServiceGuideView", "start authorization error ", e);
        }
    }
}
