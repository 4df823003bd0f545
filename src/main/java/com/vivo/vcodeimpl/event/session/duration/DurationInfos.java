/*
 * Wraps the ordered interval list that is written to and read from the cache.
 */
package com.vivo.vcodeimpl.event.session.duration;

import annotation.Keep;

import java.util.ArrayList;

@Keep
public class DurationInfos {
    private final ArrayList<DurationInfo> mInfoList = new ArrayList<>();

    public synchronized ArrayList<DurationInfo> getInfoList() {
        return mInfoList;
    }
}
