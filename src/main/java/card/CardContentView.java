package card;

import android.os.Bundle;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.json.JSONObject;

/**
 * 天气等场景卡片的内容视图：填充卡片数据，并响应卡片状态（夜间模式、色彩模式、可见性等）变化
 */
public interface CardContentView {

    /**
     * 用卡片数据填充视图
     *
     * @param iconPackage    图标所属应用包名
     * @param zaldaRenBean   卡片
     * @param weatherData    卡片内容数据
     * @param isAllCardPage  是否在全部卡片页
     */
    void fillContent(String iconPackage, ZaldaRenBean zaldaRenBean, JSONObject weatherData, boolean isAllCardPage);

    /**
     * 卡片状态变化
     */
    void stateChange(int state, Bundle bundle);
}
