package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.TableReq;

/**
 * 桌台与区域同步请求: the same body as TableReq, with the sync positions named by what they sync.
 */
public class TableAndAreaReq extends TableReq {

    public static class Table extends TableReq.TableAreaReq {
    }

    public static class TableArea extends TableReq.TableAreaReq {
    }
}
