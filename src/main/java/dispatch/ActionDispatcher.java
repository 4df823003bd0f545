/*
 * Receives card events from the UI and is implemented by the card data side. Implementers supply
 * the four report methods. Each default method is an alias that forwards its arguments unchanged
 * to one of them, so callers can use whichever name fits without the implementer overriding
 * anything.
 */
package dispatch;

import android.os.Bundle;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.List;

/**
 * 卡片事件回调：曝光/点击等上报、点击某个服务、减少推荐某个应用或服务。
 * 由卡片数据管理实现，界面通过服务定位取到它后调用
 */
public interface ActionDispatcher {

    /**
     * 上报一组卡片事件
     *
     * @param actionId 事件类型
     * @param beans    相关卡片
     * @param extraData 附加数据
     */
    void reportZaldaRenBeans(int actionId, List<ZaldaRenBean> beans, Bundle extraData);

    /**
     * 点击了卡片中的服务，viewExtra 为点击信息的 JSON
     */
    void reportClick(ZaldaRenBean bean, String viewExtra);

    /**
     * 不再推荐这个应用
     */
    void reportReduceApp(ZaldaRenBean bean);

    /**
     * 不再推荐这个服务
     */
    void reportReduceService(ZaldaRenBean bean);

    /**
     * All four list-based defaults (dispatch, dispatchReport, dispatchClickData, dispatchAction)
     * call reportZaldaRenBeans with the same arguments.
     */
    default void dispatch(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
        reportZaldaRenBeans(actionId, beans, extraData);
    }

    default void dispatchReport(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
        reportZaldaRenBeans(actionId, beans, extraData);
    }

    default void dispatchClickData(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
        reportZaldaRenBeans(actionId, beans, extraData);
    }

    default void dispatchAction(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
        reportZaldaRenBeans(actionId, beans, extraData);
    }

    /**
     * The single-bean dispatch overload, like onServiceClick, is treated as a click.
     */
    default void dispatch(ZaldaRenBean bean, String viewExtra) {
        reportClick(bean, viewExtra);
    }

    default void onServiceClick(ZaldaRenBean bean, String viewExtra) {
        reportClick(bean, viewExtra);
    }

    /**
     * Despite its name, this only reports reducing the app through reportReduceApp; it removes no
     * view itself.
     */
    default void removeWidget(ZaldaRenBean bean) {
        reportReduceApp(bean);
    }

    default void reduceService(ZaldaRenBean bean) {
        reportReduceService(bean);
    }
}
