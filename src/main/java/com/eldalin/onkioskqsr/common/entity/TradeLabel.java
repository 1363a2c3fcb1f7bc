/*
 * Carries one trade (bill) as shown on a table label: table and trade ids, status, times, source,
 * memo, people count, ordering and payment state, plus a note, note positions and dish uuids
 * picked for it. Every field is plain state behind a getter and setter with no checks, so nulls
 * and any int or long values pass straight through. Labels sort by tradeId through compareTo, and
 * clone builds a new label field by field.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Comparable, so compareTo accepts any Object; being Serializable, every list
 * put into the fields must itself be serializable or serialization fails.
 */
public class TradeLabel implements Comparable, Serializable{
    /**
     * 流水号
     */
    private String serialNumber;
    /**
     * 桌台id
     */
    private long tradeTableId;
    /**
     * 桌台uuid
     */
    private String tradeTableUuid;
    /**
     * 账单id
     */
    private long tradeId;
    /**
     * 账单编号
     */
    private String tradeNo;
    /**
     * 账单uuid
     */
    private String tradeUuid;
    /**
     * 账单状态
     */
    private int tradeStatus;
    /**
     * 判断该条账单数据是否已读
     */
    private int isNew;
    /**
     * 账单修改时间,如增减菜，增减人数等
     */
    private long tradeServerUpdateTime;
    /**
     * 账单创建时间
     */
    private long tradeServerCreateTime;
    /**
     * 账单来源
     */
    private int tradeSource;
    /**
     * 备注，即自定义标签的内容
     */
    private String tradeMemo;
    /**
     * 用餐人数
     */
    private int tradePeopleCount = -1;
    /**
     * 当前账单时点菜还是没点菜
     */
    private int orderingStatus;
    /**
     * 账单合并状态
     */
    private boolean canMerge;
    /**
     * 账单付款状态
     */
    private int tradePayStatus;

    /**
     * Kept apart from tradeMemo; the two are set independently, and clone copies both.
     */
    private String note;

    /**
     * The setter stores the caller's own list, so later changes to that list show through this
     * label.
     */
    private ArrayList<Integer> noteSelectPositionList;

    /**
     * These two lists have only a getter and setter here, and clone copies neither, so a cloned
     * label starts with both null.
     */
    private List<String> selectedPrepareDishUuids;

    private List<String> selectedFreeDishUuids;

    public boolean isCanMerge() {
        return canMerge;
    }

    public void setCanMerge(boolean canMerge) {
        this.canMerge = canMerge;
    }

    public long getTradeTableId() {
        return tradeTableId;
    }

    public void setTradeTableId(long tradeTableId) {
        this.tradeTableId = tradeTableId;
    }

    public long getTradeServerCreateTime() {
        return tradeServerCreateTime;
    }

    public void setTradeServerCreateTime(long tradeServerCreateTime) {
        this.tradeServerCreateTime = tradeServerCreateTime;
    }

    public int getTradeSource() {
        return tradeSource;
    }

    public void setTradeSource(int tradeSource) {
        this.tradeSource = tradeSource;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }

    public void setTradeMemo(String tradeMemo) {
        this.tradeMemo = tradeMemo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getTradeUuid() {
        return tradeUuid;
    }

    public void setTradeUuid(String tradeUuid) {
        this.tradeUuid = tradeUuid;
    }

    public long getTradeServerUpdateTime() {
        return tradeServerUpdateTime;
    }

    public void setTradeServerUpdateTime(long tradeServerUpdateTime) {
        this.tradeServerUpdateTime = tradeServerUpdateTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getOrderingStatus() {
        return orderingStatus;
    }

    public void setOrderingStatus(int orderingStatus) {
        this.orderingStatus = orderingStatus;
    }

    /**
     * Reads -1 until the setter runs, because the field starts at -1, which keeps an unset count
     * apart from a real count of zero.
     */
    public int getTradePeopleCount() {
        return tradePeopleCount;
    }

    public void setTradePeopleCount(int tradePeopleCount) {
        this.tradePeopleCount = tradePeopleCount;
    }

    public String getTradeTableUuid() {
        return tradeTableUuid;
    }

    public void setTradeTableUuid(String tradeTableUuid) {
        this.tradeTableUuid = tradeTableUuid;
    }

    /**
     * 获取临时选择的账单备注
     */
    public String getNote() {
        return note;
    }

    /**
     * 设置临时选择的账单备注
     */
    public void setNote(String note) {
        this.note = note;
    }
    /**
     * 获取临时备注的位置
     */
    public ArrayList<Integer> getNoteSelectPositionList() {
        return noteSelectPositionList;
    }

    /**
     * 设置临时备注的位置
     */
    public void setNoteSelectPositionList(ArrayList<Integer> noteSelectPositionList) {
        this.noteSelectPositionList = noteSelectPositionList;
    }

    /**
     * 获取选择的预制菜集合
     */
    public List<String> getSelectedPrepareDishUuids() {
        return selectedPrepareDishUuids;
    }

    public void setSelectedPrepareDishUuids(List<String> selectedPrepareDishUuids) {
        this.selectedPrepareDishUuids = selectedPrepareDishUuids;
    }

    /**
     * 获取用order新加的免料菜集合
     */
    public List<String> getSelectedFreeDishUuids() {
        return selectedFreeDishUuids;
    }

    public void setSelectedFreeDishUuids(List<String> selectedFreeDishUuids) {
        this.selectedFreeDishUuids = selectedFreeDishUuids;
    }

    public int getTradePayStatus() {
        return tradePayStatus;
    }

    public void setTradePayStatus(int tradePayStatus) {
        this.tradePayStatus = tradePayStatus;
    }

    @Override
    public int compareTo(Object another) {
        // The cast sits outside the try, so an argument that is not a TradeLabel throws
        // ClassCastException to the caller, while null passes the cast.
        TradeLabel comparelabel = (TradeLabel) another;
        // Stays 1 if the try fails: a null argument makes getTradeId throw NullPointerException,
        // which is swallowed, so this label counts as greater than null.
        int result = 1;
        try {
            // The ids are compared as longs, so the sign follows their order. For example, ids 5
            // and 3 give 1.
            result = Long.compare(getTradeId(), comparelabel.getTradeId());
        } catch (Exception e) {
        }
        return result;
    }
    @Override
    public TradeLabel clone() {
        // Builds a fresh instance instead of calling super.clone. tradeTableId,
        // tradeServerCreateTime, tradeSource, canMerge, tradePayStatus and both dish uuid lists
        // are never set, so the copy holds 0, false or null for them.
        TradeLabel clone = new TradeLabel();
        clone.setTradeMemo(getTradeMemo());
        clone.setTradePeopleCount(getTradePeopleCount());
        clone.setIsNew(getIsNew());
        clone.setOrderingStatus(getOrderingStatus());
        clone.setSerialNumber(getSerialNumber());
        clone.setTradeId(getTradeId());
        clone.setTradeNo(getTradeNo());
        clone.setTradeServerUpdateTime(getTradeServerUpdateTime());
        clone.setTradeStatus(getTradeStatus());
        clone.setTradeUuid(getTradeUuid());
        clone.setTradeTableUuid(getTradeTableUuid());
        // Copies the list reference, not its items, so both labels share one list.
        clone.setNoteSelectPositionList(getNoteSelectPositionList());
        clone.setNote(getNote());
        return clone;
    }
}
