/*
 * Gson fills both fields by reflection; only shape has a setter, and toString shows both.
 */
package icon;

import annotation.Keep;

/**
 * 图标遮罩配置项（gson 反序列化的列表元素）：遮罩适用的图标形状与遮罩图片
 */
@Keep
public final class IconMaskInfo {
    private String shape;
    private String maskUrl;

    public void setShape(String shape) {
        this.shape = shape;
    }

    @Override
    public String toString() {
        return "IconMaskInfo{shape=" + shape + ", maskUrl=" + maskUrl + "}";
    }
}
