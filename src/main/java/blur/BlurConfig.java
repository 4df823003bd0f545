/*
 * Plain option holder with no behavior; each has-flag says whether its paired auto-clip or
 * customized value should be applied.
 */
package blur;

/**
 * 控件向系统申请模糊材质时的自定义参数，-1 表示使用默认值。
 */
public final class BlurConfig {
    // 材质类型
    public int type = -1;
    // 内容类型
    public int contentType = -1;
    // 材质四角圆角，null 时不设置
    public RectRadii radii;
    // 是否设置窗口模糊自动裁剪，以及裁剪开关
    public boolean hasWindowBlurAutoClip;
    public boolean windowBlurAutoClip;
    // 自定义材质参数（setMaterialCustomized）
    public boolean hasCustomizedParam;
    public float[] customizedParam;
}
