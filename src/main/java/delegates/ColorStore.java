/*
 * Backs a Kotlin delegated property. setValue stores any object, and getValue returns it or throws
 * IllegalStateException naming the property while the stored value is null, so setting null makes
 * it unset again.
 */
package delegates;

import kotlin.reflect.KProperty;

/**
 * 颜色属性的存储（委托属性）：必须先设置再读取
 */
public final class ColorStore {
    private Object value;

    public Object getValue(KProperty<?> property) {
        Object current = value;
        if (current == null) {
            throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
        }
        return current;
    }

    public void setValue(Object value, KProperty<?> property) {
        this.value = value;
    }
}
