package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记由卡片引擎按类名创建的卡片内容视图（布局中的根 View），混淆时保留。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface WidgetView {
}
