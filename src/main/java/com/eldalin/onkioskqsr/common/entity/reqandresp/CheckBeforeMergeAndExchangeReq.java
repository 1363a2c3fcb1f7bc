/*
 * Bean holding two boxed Long ids, sourceTradeId and targetTableId, both null until set.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：校验合台换台请求模型
 */
public class CheckBeforeMergeAndExchangeReq {

    private Long sourceTradeId ;

    private Long targetTableId ;

    /**
     * The explicit no-arg constructor creates an empty instance to be filled through the setters.
     */
    public CheckBeforeMergeAndExchangeReq() {
    }

    public Long getSourceTradeId() {
        return sourceTradeId;
    }

    public void setSourceTradeId(Long sourceTradeId) {
        this.sourceTradeId = sourceTradeId;
    }

    public Long getTargetTableId() {
        return targetTableId;
    }

    public void setTargetTableId(Long targetTableId) {
        this.targetTableId = targetTableId;
    }
}
