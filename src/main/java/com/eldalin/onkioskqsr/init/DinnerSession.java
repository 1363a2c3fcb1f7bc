/*
 * Saves data loaded at startup into local storage. Each commit overload hands one kind of entity
 * (dish content, a table-and-area response, or a list of table details) to the save method of the
 * matching database-ops singleton, along with the context. Any exception from the save goes back
 * to the caller unchanged.
 */
package com.eldalin.onkioskqsr.init;

import android.content.Context;

import com.eldalin.onkioskqsr.common.entity.DishContent;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaResp;
import com.eldalin.onkioskqsr.db.DishDatabaseOps;
import com.eldalin.onkioskqsr.db.TableDatabaseOps;
import com.eldalin.onkioskqsr.db.TableInfoDatabaseOps;

import java.util.ArrayList;

public class DinnerSession {
    private static final String TAG = DinnerSession.class.getName();

    public void commit(Context context, DishContent entity) throws Exception{
        DishDatabaseOps.getInstance().save(context, entity, true);
    }

    public void commit(Context context, TableAndAreaResp entity) throws Exception{
        TableDatabaseOps.getInstance().save(context, entity);
    }

    public void commit(Context context, ArrayList<TableInfo> entity) throws Exception{
        TableInfoDatabaseOps.getInstance().save(context, entity);
    }
}
