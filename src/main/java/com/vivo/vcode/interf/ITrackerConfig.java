package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import annotation.Keep;

import java.util.ArrayList;

/**
 * 对外SDK配置类
 *
 */
@Keep
public interface ITrackerConfig {
    /**
     * Interface fields are implicitly public static final. Java inlines this constant into callers
     * at compile time, so callers built against an old value keep that value until they are
     * rebuilt. Mind the units below: setBatchParam takes minutes, while the session timeout setter
     * and getter use milliseconds.
     */
    int VERSION = 1;
    /**
     * 设置是否开启上报
     *
     * @param enable true 开启，false 关闭
     */
    void setTrackerEnable(boolean enable);

    /**
     * 是否使用EIP
     *
     * @param isUseEip True 使用，否则不使用
     */
    void setUseEip(boolean isUseEip);

    /**
     * 设置海外标识
     *
     * @param overSea True 海外，否则非海外
     */
    void setOverSea(boolean overSea);

    /**
     * 日志策略是否包含屏幕信息
     *
     * @return True 包含, False 不包含
     */
    boolean isScreenEnabled();

    /**
     * 是否降级
     *
     * @return True 降级, False 不降级
     */
    boolean isFused();

    /**
     * 是否开启省电模式
     *
     * @return True 开启, False 不开启
     */
    boolean isPowerSavingEnabled();

    /**
     * 获取上报是否开启
     * @return  上报是否开启
     */
    boolean isTrackerEnabled();

    /**
     * 设置多长时间发送一次包 / 多长时间上报一次
     *
     * @param bundle 每次发送多少个事件,最多/超过此值上报
     * @param minute 间隔多长时间上报一次,单位分钟
     */
    void setBatchParam(int bundle, int minute);

    /**
     * 设置是否自动上报Activity的exit次数和时长
     *
     * @param activityDurationAutoStat true 开启 / false 关闭
     */
    void setActivityDurationAutoStat(boolean activityDurationAutoStat);

    /**
     * @param powerMode Module flag used for calculating battery consume
     */
    void setPowerModule(int powerMode);

    /**
     * 设置自定义标识
     *
     * @param customImei     自定义Imei
     * @param customMeid     自定义Meid
     * @param customOaid     自定义Oaid
     * @param customVaid     自定义Vaid
     * @param customAaid     自定义Aaid
     * @param customSerialId 自定义序列号（adb序列号）
     * @param customAndroid  自定义AndroidId
     * @param customModel    自定义机型
     * @param customVersion  自定义版本号
     */
    void setCustomIdentifier(String customImei,
                             String customMeid,
                             String customOaid,
                             String customVaid,
                             String customAaid,
                             String customSerialId,
                             String customAndroid,
                             String customModel,
                             String customVersion);

    /**
     * 是否自动统计Activity的exit次数和时长
     * @return true 开启 / false 关闭
     */
    boolean isActivityDurationAutoStatEnabled();

    /**
     * 设置会话超时的时间
     *
     * @param sessionTimeoutMillis 会话超时的时间,毫秒为单位
     */
    void setSessionTimeoutMillis(long sessionTimeoutMillis);

    /**
     * 获取会话超时的时间
     *
     * @return 会话超时的时间, 毫秒为单位
     */
    long getSessionTimeoutMillis();

    /**
     * 记录某段时间内第一次启动的App
     * @param lists 首次启动应用列表
     */
    void setFirstLaunchEvent(ArrayList<String> lists);

    /**
     * 获取第一次启动的App
     * @return 启动的app列表
     */
    ArrayList<String> getFirstLaunchEvent();

    /**
     * 通过动态配置下发的配置项来上报,维护全局配置项
     * @param batchConfig 批量上报配置
     */
    void init(long batchConfig, long timeout, Context context);

    /**
     * 通过动态配置下发的模块,维护模块信息
     * @param moduleInfo 包含当前模块所有的信息
     */
    void initByComponent(ModuleInfo moduleInfo);
}
