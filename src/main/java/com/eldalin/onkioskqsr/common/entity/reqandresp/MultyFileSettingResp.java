/*
 * Serializable holder for a status code, message text, a nested content wrapper and four more int
 * counters or statuses; with no constructor logic, content stays null and every int reads 0 until
 * set, so an unset status cannot be told apart from a returned 0.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

public class MultyFileSettingResp implements Serializable {

    /**
     * status : 0
     * message :
     * messageId :
     * content : {"multyFileSetting":{}}
     * nextSyncIntervalTime : 0
     * lastSyncStatus : 0
     * syncCount : 0
     * dealStatus : 0
     */

    private int status;
    /**
     * message and messageId are Strings and stay null until set.
     */
    private String message;
    private String messageId;
    private ContentBean content;
    private int nextSyncIntervalTime;
    private int lastSyncStatus;
    private int syncCount;
    private int dealStatus;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public int getNextSyncIntervalTime() {
        return nextSyncIntervalTime;
    }

    public void setNextSyncIntervalTime(int nextSyncIntervalTime) {
        this.nextSyncIntervalTime = nextSyncIntervalTime;
    }

    public int getLastSyncStatus() {
        return lastSyncStatus;
    }

    public void setLastSyncStatus(int lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(int dealStatus) {
        this.dealStatus = dealStatus;
    }

    /**
     * Unlike the request's ContentBean, this one has no constructor, so multyFileSetting starts
     * null; the unqualified MultyFileSettingBean type resolves at package level, not to
     * MultyFileSettingReq's nested class of the same name, which is not in scope here.
     */
    public static class ContentBean {
        /**
         * multyFileSetting : {}
         */

        private MultyFileSettingBean multyFileSetting;

        public MultyFileSettingBean getMultyFileSetting() {
            return multyFileSetting;
        }

        public void setMultyFileSetting(MultyFileSettingBean multyFileSetting) {
            this.multyFileSetting = multyFileSetting;
        }
    }
}
