package com.vivo.vcodeimpl.date;

/**
 * 日期变化（过了零点）的监听
 */
public interface AnotherDayListener {

    /**
     * @param newDay 新的一天，yyyy-MM-dd
     */
    void onAnotherDay(String newDay);
}
