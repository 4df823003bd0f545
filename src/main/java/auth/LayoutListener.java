package auth;

/**
 * 授权状态变化的回调：AuthTipsManager 观察到某个授权开关（隐私开关、Jovi 授权、状态栏 AI）变化时通知
 */
public interface LayoutListener {
    void onAuthChanged(String key, boolean enabled);
}
