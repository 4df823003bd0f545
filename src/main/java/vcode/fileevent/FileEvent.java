/*
 * One stored row of a file event: where the file is saved, the server file id, the retry count and
 * its params, plus the id, rid, module, event and delay fields it inherits.
 */
package vcode.fileevent;

import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

import util.IdGenerator;

/**
 * 数据事件落库的一行：文件保存路径、服务端文件Id、重试次数和参数
 */
public class FileEvent extends DbEntity {
    private String url;
    private String fileId;
    private int fileRetry;
    private Map<String, String> params;

    /**
     * Each new row gets a fresh random rid; fileRetry starts at 0 and the other fields here at
     * null.
     */
    public FileEvent() {
        this.rid = IdGenerator.newRid();
    }

    /**
     * Keeps the given rid as is, even if it is null or empty.
     */
    public FileEvent(String rid) {
        this.rid = rid;
    }

    @Override
    public String getType() {
        // The fixed type tag of every FileEvent.
        return "file";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileRetry() {
        return fileRetry;
    }

    public void setFileRetry(int fileRetry) {
        this.fileRetry = fileRetry;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "FileEvent{id=" + id + ", rid='" + rid + "', moduleId='" + moduleId + "', eventId='" + eventId
                + "', url='" + url + "', fileId='" + fileId + "', fileRetry=" + fileRetry + ", delayTime=" + delayTime
                + ", params=" + params + "}";
    }
}
