/*
 * Read-only answer with two lists, areas and tables; there are no setters, so only deserialization
 * fills them and each may be null.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.TableArea;
import com.eldalin.onkioskqsr.common.entity.Tables;

import java.util.List;

/**
 * 桌台与区域同步返回, saved to the database areas first.
 */
public class TableAndAreaResp {
    private List<TableArea> tableAreas;
    private List<Tables> tables;

    public List<TableArea> getTableAreas() {
        return tableAreas;
    }

    public List<Tables> getTables() {
        return tables;
    }
}
