package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.OldEntityBase;

/**
 * 桌台类型。The kiosk only creates and drops this table; nothing reads or writes its rows.
 */
@DatabaseTable(tableName = "tableType")
public class TableType extends OldEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * This entity supplies no version value.
     */
    @Override
    public Long verValue() {
        return null;
    }
}
