package listener;

/**
 * 服务卡片显示的监听：小组件根视图实现，注册到授权提示视图和卡片分页适配器上
 */
public interface ShowListener {

    /**
     * 开始监听服务卡片的显示
     */
    void registerServiceShowListener();

    /**
     * 停止监听服务卡片的显示
     */
    void unRegisterServiceShowListener();
}
