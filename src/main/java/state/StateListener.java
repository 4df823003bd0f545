/*
 * Receives each host state change as an int code and a Bundle.
 */
package state;

import android.os.Bundle;

/**
 * 卡片视图接收宿主状态变化（可见、夜间模式、图标颜色、背景等），state 为状态码，extra 为附带数据
 */
public interface StateListener {
    void stateChange(int state, Bundle extra);
}
