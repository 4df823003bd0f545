/*
 * Data holder for a configuration request body. The top-level fields describe the request, SDK,
 * package, device and system, and mdls holds one RequestModuleDto per module with its id, version
 * string and two timestamps. The fields are read and written only through plain accessors, with no
 * validation. Unset fields stay null, or 0 for the longs.
 */
package com.vivo.vcodeimpl.net;

import java.util.List;

/**
 * 配置请求体：请求类型、版本与各模块的本地配置时间
 */
public class RequestConfigDto {
    private String type;
    private String vs;
    private String sdkVer;
    private String pkg;
    private String model;
    private String sysVer;
    /**
     * The list is stored as passed, not copied, so later changes by the caller show through.
     */
    private List<RequestModuleDto> mdls;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getVs() { return vs; }

    public void setVs(String vs) { this.vs = vs; }

    public String getSdkVer() { return sdkVer; }

    public void setSdkVer(String sdkVer) { this.sdkVer = sdkVer; }

    public String getPkg() { return pkg; }

    public void setPkg(String pkg) { this.pkg = pkg; }

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getSysVer() { return sysVer; }

    public void setSysVer(String sysVer) { this.sysVer = sysVer; }

    public List<RequestModuleDto> getMdls() { return mdls; }

    public void setMdls(List<RequestModuleDto> mdls) { this.mdls = mdls; }

    /**
     * One module entry. ctime and ptime are 0 until set.
     */
    public static class RequestModuleDto {
        private String mid;
        private String mvs;
        private long ctime;
        private long ptime;

        public String getMid() { return mid; }

        public void setMid(String mid) { this.mid = mid; }

        public String getMvs() { return mvs; }

        public void setMvs(String mvs) { this.mvs = mvs; }

        public long getCtime() { return ctime; }

        public void setCtime(long ctime) { this.ctime = ctime; }

        public long getPtime() { return ptime; }

        public void setPtime(long ptime) { this.ptime = ptime; }
    }
}
