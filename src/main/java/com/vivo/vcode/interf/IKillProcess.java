package com.vivo.vcode.interf;

import annotation.Keep;

/**
 * kill进程接口
 * 
 */
@Keep
public interface IKillProcess {

    /**
     * 进程被kill时回调
     */
    void onKillProcess();
    
}
