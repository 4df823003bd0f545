/*
 * Holds three lists of module ids, one per compat layer, with plain accessors. getLayer maps a
 * module id to the number of the first list that contains it. toString serializes the object
 * through JsonUtil.
 */
package com.vivo.vcodeimpl.bean;

import com.vivo.vcodecommon.JsonUtil;

import annotation.Keep;

import java.util.List;

@Keep
public class CompatModulesId {
    private List<String> fCompat;
    private List<String> nCompat;
    private List<String> kCompat;

    public List<String> getfCompat() {
        return fCompat;
    }

    public List<String> getnCompat() {
        return nCompat;
    }

    public List<String> getkCompat() {
        return kCompat;
    }

    public void setfCompat(List<String> fCompat) {
        this.fCompat = fCompat;
    }

    public void setnCompat(List<String> nCompat) {
        this.nCompat = nCompat;
    }

    public void setkCompat(List<String> kCompat) {
        this.kCompat = kCompat;
    }

    /**
     * 返回moduleid处于哪个compat层
     * 1: k层
     * 2: n层
     * 3: f层
     * 0: 都不是
     */
    public int getLayer( String moduleId) {
        // Lists are checked f, then n, then k, and null lists are skipped. An id in several lists
        // therefore gets the highest number: an id in both fCompat and kCompat yields 3.
        synchronized (this) {
            if (fCompat != null && fCompat.contains(moduleId)) {
                return 3;
            }
            if (nCompat != null && nCompat.contains(moduleId)) {
                return 2;
            }
            if (kCompat != null && kCompat.contains(moduleId)) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public String toString() {
        return JsonUtil.compatModulesId2json(this);
    }
}
