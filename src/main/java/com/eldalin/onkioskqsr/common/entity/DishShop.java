/*
 * Kiosk menu entry for the DishShop table, mapped through ORMLite, together with the queries that
 * build menus and order lines from it. queryAllAndFormatDishShop loads the sellable dishes,
 * attaches each combo's child rows from getAllSetmealWithJoinSQL, and folds standard variants
 * under one head entry through standardList. getSetMealDishGroupes2 builds the child lists of one
 * combo's groups by turning raw rows into entries with the String[] constructor, whose column
 * order must match getAppendSql. The static checks over String[] rows depend on the column
 * positions of the setmeal join queries. formatTradeItem turns an entry into a trade item, reading
 * the unit name, display name and standard properties from the database as needed.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.base.ICreator;
import com.eldalin.onkioskqsr.common.entity.base.IUpdator;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ChildDishType;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.IssueStatus;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.customer.MemberLevelEnum;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.trade.ComboTradeItem;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.util.ValueEnumHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 品牌商品中间表
 */

@DatabaseTable(tableName = "DishShop")
public class DishShop extends BasicEntityBase implements ICreator, IUpdator, Serializable {

    /**
     * 成团类型    1:替代 2:替代加量 3:加料 4:加料加量 5:默认 6:默认加量
     */
    private int comboType = 1;

    /**
     * Plain setter for a value that only lives in memory; nothing in this class reads
     * privilegeAmount apart from its getter.
     */
    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    private BigDecimal privilegeAmount = BigDecimal.ZERO;

    /**
     * Sets comboType from the child row's flags, checked in the order replace, then default, then
     * neither. isMulti only raises the base code by one: replace gives 1, or 2 with isMulti;
     * default gives 5 or 6; otherwise 3 or 4. For example, a row with isReplace NO, isDefault YES
     * and isMulti YES ends as 6. A row that is both replace and default counts as replace, because
     * that branch is tested first. ds must not be null.
     */
    public void setComboType(DishSetmeal ds) {
        if (ds.getIsReplace() == Bool.YES) {
            comboType = 1;
            if (ds.getIsMulti() == Bool.YES) {
                comboType = 2;
            }
        } else if (ds.getIsDefault() == Bool.YES) {
            comboType = 5;
            if (ds.getIsMulti() == Bool.YES) {
                comboType = 6;
            }
        } else {
            comboType = 3;
            if (ds.getIsMulti() == Bool.YES) {
                comboType = 4;
            }
        }
    }

    public int getComboType() {
        return comboType;
    }

    /**
     * Quantity handed in from outside; formatTradeItem uses it in place of dishIncreaseUnit only
     * when it is above zero, so the default of zero means "use the dish's own increase unit".
     */
    private BigDecimal quantity = BigDecimal.ZERO;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * 仅供 KIOSK使用
     */
    public boolean mustSelectSaleOut = false;

    /**
     * 组合商品的明细列表，每项的列同 getSetmealWithJoinSQL 的查询结果
     * 仅供 KIOSK使用
     */
    private List<String[]> setmealList = new ArrayList<String[]>();
    /**
     * Held for callers only; no method in this class fills or reads these three lists apart from
     * their getters and setters.
     */
    private List<DishTradeItem> defaultSetMeals;// 默认套餐
    private List<DishSetmeal> mustSetMeals;// 必选套餐

    private List<DishShop> defaultDishShop;// 默认套餐

    public HashMap<MemberLevelEnum, MemberSpecial> getMemberSpecialHashMap() {
        return memberSpecialHashMap;
    }

    public void setMemberSpecialHashMap(HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap) {
        this.memberSpecialHashMap = memberSpecialHashMap;
    }

    /**
     * Per member level special data, copied by reference onto each trade item in formatTradeItem;
     * starts empty, not null.
     */
    private HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap = new HashMap<MemberLevelEnum, MemberSpecial>();

    public List<String[]> getSetmealList() {
        return setmealList;
    }

    public void setSetmealList(List<String[]> setmealList) {
        this.setmealList = setmealList;
    }

    /**
     * No-argument constructor, which ORMLite needs to build rows from query results.
     */
    public DishShop() {
        super();
    }

    /**
     * Fills the fields from one raw row whose columns come in the order that getAppendSql selects
     * them. A null or empty array leaves every field at its default. Any parse exception is caught
     * and printed, so every field after the failing column keeps its default and the object is
     * still returned.
     */
    public DishShop(String[] result) {
        super();

        if (result != null && result.length > 0) {
            try {

                // Columns 0 to 3 are copied without checks; brandDishId uses Long.parseLong, so an
                // empty or null column 2 throws and ends the parsing here.
                aliasName = result[0];
                barcode = result[1];
                brandDishId = Long.parseLong(result[2]);
                brandDishUuid = result[3];

                // Column 4 maps "1" to SALE and "2" to CLEAR; any other non-empty text is passed
                // to valueOf under the placeholder name.
                if (!TextUtils.isEmpty(result[4])) {
                    String text = "__UNKNOWN__";
                    if (result[4].equals("1"))
                        text = "SALE";
                    else if (result[4].equals("2"))
                        text = "CLEAR";

                    clearStatus = ClearStatus.valueOf(text);
                }

                // Byte.decode also accepts hex (0x..) and octal (leading 0) text, not only plain
                // decimal.
                if (!TextUtils.isEmpty(result[5]))
                    wmType = Byte.decode(result[5]);

                if (!TextUtils.isEmpty(result[6]))
                    creatorId = Long.parseLong(result[6]);

                creatorName = result[7];
                dishCode = result[8];
                dishDesc = result[9];

                if (!TextUtils.isEmpty(result[10]))
                    dishIncreaseUnit = new BigDecimal(result[10]);

                dishNameIndex = result[11];

                if (!TextUtils.isEmpty(result[12]))
                    dishTypeId = Long.parseLong(result[12]);

                if (!TextUtils.isEmpty(result[13]))
                    enabledFlag = Bool.valueOf(getBoolText(result[13]));

                if (!TextUtils.isEmpty(result[14]))
                    hasStandard = Bool.valueOf(getBoolText(result[14]));

                if (!TextUtils.isEmpty(result[15]))
                    isChangePrice = Bool.valueOf(getBoolText(result[15]));

                if (!TextUtils.isEmpty(result[16]))
                    isDiscountAll = Bool.valueOf(getBoolText(result[16]));

                videoUrl = result[17];

                if (!TextUtils.isEmpty(result[18]))
                    isSendOutside = Bool.valueOf(getBoolText(result[18]));

                if (!TextUtils.isEmpty(result[19]))
                    isSingle = Bool.valueOf(getBoolText(result[19]));

                if (!TextUtils.isEmpty(result[20]))
                    marketPrice = new BigDecimal(result[20]);

                if (!TextUtils.isEmpty(result[21]))
                    changePrice = new BigDecimal(result[21]);

                // isMulti, changePrice and marketPrice are filled from the DishSetmeal columns
                // that getAppendSql aliases into these positions, so they hold the combo child
                // values and not the dish's own.
                if (!TextUtils.isEmpty(result[22]))
                    isMulti = Integer.valueOf(result[22]);

                if (!TextUtils.isEmpty(result[23]))
                    maxNum = new BigDecimal(result[23]);

                if (!TextUtils.isEmpty(result[24]))
                    minNum = new BigDecimal(result[24]);

                validTime = result[25];
                name = result[26];

                if (!TextUtils.isEmpty(result[27]))
                    residueTotal = new BigDecimal(result[27]);

                if (!TextUtils.isEmpty(result[28]))
                    residueTotalWechat = new BigDecimal(result[28]);

                if (!TextUtils.isEmpty(result[29]))
                    saleTotal = new BigDecimal(result[29]);

                if (!TextUtils.isEmpty(result[30]))
                    saleTotalWechat = new BigDecimal(result[30]);

                // Column 31 maps "1" to WEIGHING and "2" to UNWEIGHING; for any other non-empty
                // value, valueOf receives an empty name, which no enum constant has, so parsing
                // stops here.
                if (!TextUtils.isEmpty(result[31])) {
                    String text = "";
                    if (result[31].equals("1"))
                        text = "WEIGHING";
                    else if (result[31].equals("2"))
                        text = "UNWEIGHING";
                    saleType = SaleType.valueOf(text);
                }

                scene = result[32];

                if (!TextUtils.isEmpty(result[33]))
                    shopIdenty = Long.parseLong(result[33]);

                skuKey = result[34];

                if (!TextUtils.isEmpty(result[35]))
                    sort = Integer.valueOf(result[35]);

                if (!TextUtils.isEmpty(result[36]))
                    stepNum = new BigDecimal(result[36]);

                uuid = result[37];

                // Column 38 maps "0", "1" and "2" to SINGLE, COMBO and EXTRA; other values go to
                // valueOf under the placeholder name.
                if (!TextUtils.isEmpty(result[38])) {
                    String text = "__UNKNOWN__";
                    if (result[38].equals("0"))
                        text = "SINGLE";
                    else if (result[38].equals("1"))
                        text = "COMBO";
                    else if (result[38].equals("2"))
                        text = "EXTRA";

                    type = DishType.valueOf(text);
                }

                if (!TextUtils.isEmpty(result[39]))
                    unitId = Long.parseLong(result[39]);

                unvalidTime = result[40];

                if (!TextUtils.isEmpty(result[41]))
                    updatorId = Long.parseLong(result[41]);

                updatorName = result[42];

                // 43-46: brand_identy, server_create_time, server_update_time, status_flag 不读取
                setId(Long.parseLong(result[47]));

                // Columns 48 and 49 are parsed with no empty check, so a missing dish_qty or
                // box_qty throws, and the catch below keeps everything already set.
                setDishQty(new BigDecimal(result[48]));
                setBixQty(Integer.valueOf(result[49]));

            } catch (Exception e) {
                // Parse failures are only printed; callers such as getSetMealDishGroupes2 get back
                // a partly filled object and cannot tell that it is incomplete.
                e.printStackTrace();
            }
        }
    }

    /**
     * 仅供 KIOSK使用
     * <p>
     * 根据 主商品id 查询主商品可选的套餐信息
     */
    public List<String[]> getSetmealWithJoinSQL() {
        // Returns the child rows of the combo whose brand dish id is this entry's brandDishId,
        // with columns in the order given inline. Only rows whose group, setmeal link and dish are
        // all valid, and whose dish is enabled, are returned. On SQLException the method returns
        // an empty list, not null, so callers may iterate without checks.
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        List<String[]> resultList = null;
        try {
            StringBuffer shopSQL = new StringBuffer();
            shopSQL.append("SELECT ");
            shopSQL.append("DishShop.clear_status, "); // [0] 商品状态(1-售卖，2-沽清)
            shopSQL.append("DishShop.scene, "); // [1] 销售场景
            shopSQL.append("DishShop.name, "); // [2] 商品名称
            shopSQL.append("DishSetmeal.is_default, "); // [3] 默认商品(1-是，2-否)
            shopSQL.append("DishSetmeal.is_replace, ");// [4] 替代商品(1-是，2-否)
            shopSQL.append("DishSetmeal.price, ");// [5]
            shopSQL.append("DishSetmeal.least_cell_num, ");// [6]
            shopSQL.append("DishShop.sale_type "); // [7] 销售方式(1-称重 2-非称重)
            shopSQL.append("FROM ");
            shopSQL.append("DishShop ");
            shopSQL.append("INNER JOIN DishSetmeal ON DishShop.brand_dish_id = DishSetmeal.child_dish_id ");
            shopSQL.append("INNER JOIN DishSetmealGroup ON DishSetmeal.combo_dish_type_id = DishSetmealGroup.id ");
            shopSQL.append("WHERE DishSetmealGroup.status_flag = 1 ");
            // The id goes into the SQL as a quoted literal; if brandDishId is null the condition
            // compares with the text null and matches no group.
            shopSQL.append("AND DishSetmealGroup.setmeal_dish_id = '" + this.getBrandDishId() + "' ");
            shopSQL.append("AND DishSetmeal.status_flag = 1 ");
            shopSQL.append("AND DishShop.enabled_flag = 1 ");
            shopSQL.append("AND DishShop.status_flag = 1");

            // getResults reads every row into memory, one String[] per row with one element per
            // selected column, values as text.
            GenericRawResults<String[]> rawResults = dishShopDao.queryRaw(shopSQL.toString());
            resultList = rawResults.getResults();
            // Weighing children (sale_type "1") have their least_cell_num replaced by "1", so the
            // price totals below count one unit for them. For example, a weighing child at price
            // 12 with least_cell_num 0.5 adds 12, not 6.
            for (String[] result : resultList) {
                if ("1".equals(result[7])) {
                    result[6] = "1";
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            resultList = new ArrayList<String[]>();
        }

        return resultList;
    }

    /**
     * 查询所有主商品可选的套餐信息
     */
    public static Map<Long, List<String[]>> getAllSetmealWithJoinSQL() {
        // Same join as getSetmealWithJoinSQL but for every combo at once, with setmeal_dish_id
        // added as column 8 and used as the map key. The weighing rewrite of column 6 is applied
        // the same way. On SQLException the method returns an empty map.
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        List<String[]> resultList = null;
        Map<Long, List<String[]>> returnResults = null;
        try {
            StringBuffer shopSQL = new StringBuffer();
            shopSQL.append("SELECT ");
            shopSQL.append("DishShop.clear_status, "); // [0] 商品状态(1-售卖，2-沽清)
            shopSQL.append("DishShop.scene, "); // [1] 销售场景
            shopSQL.append("DishShop.name, "); // [2] 商品名称
            shopSQL.append("DishSetmeal.is_default, "); // [3] 默认商品(1-是，2-否)
            shopSQL.append("DishSetmeal.is_replace, ");// [4] 替代商品(1-是，2-否)
            shopSQL.append("DishSetmeal.price, ");// [5]
            shopSQL.append("DishSetmeal.least_cell_num, ");// [6]
            shopSQL.append("DishShop.sale_type, "); // [7] 销售方式(1-称重 2-非称重)
            shopSQL.append("DishSetmealGroup.setmeal_dish_id "); // [8] 组合商品的id
            shopSQL.append("FROM ");
            shopSQL.append("DishShop ");
            shopSQL.append("INNER JOIN DishSetmeal ON DishShop.brand_dish_id = DishSetmeal.child_dish_id ");
            shopSQL.append("INNER JOIN DishSetmealGroup ON DishSetmeal.combo_dish_type_id = DishSetmealGroup.id ");
            shopSQL.append("WHERE DishSetmealGroup.status_flag = 1 ");
            shopSQL.append("AND DishSetmeal.status_flag = 1 ");
            shopSQL.append("AND DishShop.enabled_flag = 1 ");
            shopSQL.append("AND DishShop.status_flag = 1 ");
            // The ordering keeps each combo's rows next to each other; the grouping loop below
            // relies on it and would split a combo across several lists without it.
            shopSQL.append("ORDER BY DishSetmealGroup.setmeal_dish_id");

            GenericRawResults<String[]> rawResults = dishShopDao.queryRaw(shopSQL.toString());
            resultList = rawResults.getResults();
            for (String[] result : resultList) {
                if ("1".equals(result[7])) {
                    result[6] = "1";
                }
            }

            // An empty result gives an empty map; a single row is stored straight away under its
            // own id.
            returnResults = new HashMap<Long, List<String[]>>();
            if (resultList.size() >= 1) {
                List<String[]> tempList = new ArrayList<String[]>();
                String[] firstItem = resultList.get(0);
                tempList.add(firstItem);
                // The first group is put into the map at once, so it is present even if the loop
                // never reaches another id.
                returnResults.put(Long.valueOf(firstItem[8]), tempList); // 注意下标
                for (int i = 1; i < resultList.size(); i++) {
                    String[] item = resultList.get(i);
                    String[] lastItem = resultList.get(i - 1);
                    // When the id changes, the list that just ended is put again under the
                    // previous id (a repeat put of the same list), and a new list is started for
                    // the new id. Ids are compared as strings before Long.valueOf parses them.
                    // Trace for ids A, A, B: i=1 appends to A's list; i=2 sees B, stores A, starts
                    // a new list, appends B, and as the last index stores B.
                    if (!item[8].equals(lastItem[8])) {// 注意下标
                        returnResults.put(Long.valueOf(lastItem[8]), tempList);
                        tempList = new ArrayList<String[]>();
                    }
                    tempList.add(item);

                    // The group holding the last row is stored only here; the change check above
                    // never sees a following row to trigger the put.
                    if (i == resultList.size() - 1) // 最后一项元素
                        returnResults.put(Long.valueOf(item[8]), tempList);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            returnResults = new HashMap<Long, List<String[]>>();
        }

        return returnResults;
    }

    /**
     * 是否所有必选项，都是必点商品
     */
    public static boolean isAllMustDishCheckKiosk(List<String[]> queryResults) {
        // Column 4 is is_replace and column 1 is scene in the setmeal join rows. The method
        // returns false at the first row with is_replace "1" whose scene ends in "0"; an empty
        // list gives true.
        for (String[] result : queryResults) {
            // 1. 必选？
            if (result[4].equals("1")) {
                // 2. 销售场景 0-否
                if (result[1].endsWith("0")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when the current time of day lies strictly between validTime and unvalidTime, both
     * parsed with pattern HH:mm:ss.
     */
    public boolean isBetweenValidTime() {

        /** 判断当前时间有效期 */
        boolean validTimeFlag = true;
        // Both bounds are parsed as times of day in the default time zone; the parse results carry
        // the epoch date, which the set calls below overwrite.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // A ParseException is swallowed and leaves validTimeFlag true, so text that cannot be read
        // as a time counts as valid all day. A null validTime or unvalidTime is not a
        // ParseException and is not caught here.
        try {
            /** 获取商品有效期 */
            end.setTime(sdf.parse(this.unvalidTime));
            start.setTime(sdf.parse(this.validTime));

            /** 设置并统一指定 年月日，便于进行时间比较） */
            now.set(1970, 1, 1);
            // All three calendars get the same year, month and day, so only their time of day
            // decides the comparisons. Calendar months count from zero, so this date is 1
            // February; the exact date does not matter as long as all three share it.
            end.set(1970, 1, 1);
            start.set(1970, 1, 1);

            /** 只有结束时间晚于开始时间时才判断，否则视为全天有效 */
            if ((end.compareTo(start)) == 1) {
                /** 判断当地时间是否在 开始时间 和 结束时间 之间 */
                if (now.after(start) && now.before(end)) {
                    return true;
                } else
                    return false;
            }
        } catch (ParseException e) {

        }

        // Reached when the end is not after the start or parsing failed, and always true. For
        // example, 22:00:00 to 06:00:00 gives true at any hour, while 09:00:00 to 21:00:00 gives
        // true at 12:30 and false at 22:00 through the branch above.
        return validTimeFlag;

    }

    /**
     * 是否所有必选项，都是必点商品
     */
    public static boolean isAllMustDish(List<String[]> queryResults) {
        // Column 4 is is_replace in the join rows: the method returns false as soon as one row has
        // is_replace "2", so it is true only when every child is a replace item. An empty list
        // gives true.
        for (String[] queryResult : queryResults) {
            // 替代商品(1-是，2-否)
            if (queryResult[4].equals("2")) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据所有子节点查询， 是否为空
     */
    public static boolean isAllSubDishEmpty(List<String[]> queryResults) {
        // Only checks the list size; a null list throws.
        return queryResults.isEmpty();
    }

    /**
     * 所有必选商品是否均在售
     */
    public static boolean isAllMustDishSaled(List<String[]> queryResults) {
        // Looks only at replace rows (column 4 "1"); the first one with clear_status "2" in column
        // 0 makes the result false. Non-replace children may be cleared without effect, and an
        // empty list gives true.
        for (String[] result : queryResults) {
            // 1. 必选项？
            if (result[4].equals("1")) {
                // 2. 沽清状态(1-售卖，2-沽清)
                if (result[0].equals("2")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 获取所有必选商品的总价
     */
    public static BigDecimal getAllMustDishPrice(List<String[]> queryResults) {
        // Adds price times least_cell_num for each replace row with a price above zero; zero or
        // negative prices are skipped. Example: rows priced 3.50 x 2 and 0 x 1 give 7.00. Columns
        // 5 and 6 are parsed with new BigDecimal, so null or non-numeric text throws.
        BigDecimal sumPrice = BigDecimal.ZERO;
        for (String[] result : queryResults) {
            // 1. 必选项？
            if (result[4].equals("1")) {
                BigDecimal price = new BigDecimal(result[5]);
                if (price.compareTo(BigDecimal.ZERO) == 1)
                    sumPrice = sumPrice.add(price.multiply(new BigDecimal(result[6])));
            }
        }

        return sumPrice;
    }

    /**
     * 获取所有必选或默认商品的总价
     */
    public static BigDecimal getAllMustAndDefaultDishPrice(List<String[]> queryResults) {
        // Same sum as getAllMustDishPrice, but a row counts if it is a replace item or a default
        // item (column 3 "1"). A row that is both is counted once, because it is one loop step.
        BigDecimal sumPrice = BigDecimal.ZERO;
        for (String[] result : queryResults) {
            // 1. 必选或默认项？
            if (result[4].equals("1") || result[3].equals("1")) {
                BigDecimal price = new BigDecimal(result[5]);
                if (price.compareTo(BigDecimal.ZERO) == 1)
                    sumPrice = sumPrice.add(price.multiply(new BigDecimal(result[6])));
            }
        }
        return sumPrice;
    }

    /**
     * Builds the kiosk menu: one entry per sellable single or combo, with standard variants of the
     * same dish gathered under the first one seen. The result keeps the database order of sort and
     * id. On SQLException the error is logged, tmpRes stays null, and an empty list is returned.
     */
    public static List<DishShop> queryAllAndFormatDishShop() {

        List<DishShop> res = new ArrayList<DishShop>();
        List<DishShop> tmpRes = null;
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        QueryBuilder<DishShop, Long> builder = dishShopDao.queryBuilder();
        try {
            // Only rows flagged is_single YES, enabled, valid, and of type SINGLE or COMBO are
            // loaded; EXTRA rows never appear on this menu.
            builder.where().eq("is_single", Bool.YES).and()
                    .eq("enabled_flag", Bool.YES).and()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .in("type", DishType.SINGLE, DishType.COMBO);

            // Sort order matters below: the first standard entry of a name becomes the head and
            // later ones are attached to it as variants.
            builder.orderBy("sort", true).orderBy("id", true);

            tmpRes = builder.query();
        } catch (SQLException e) {
            Log.i(DishBrandType.class.getSimpleName(), e.getMessage());
        }

        // The setmeal map is loaded once for the whole menu, not once per combo.
        if (tmpRes != null && !tmpRes.isEmpty()) {
            Map<Long, List<String[]>> allSetmealMap = getAllSetmealWithJoinSQL();

            for (DishShop tmpDishShop : tmpRes) {
                boolean isAdded;
                // Entries with no dishTypeId, or with the reserved dish code checked here, are
                // dropped before anything else, so they never reach standard grouping.
                if (tmpDishShop.getDishTypeId() == null || "kry_linshicai".equals(tmpDishShop.getDishCode())) // 临时菜
                    continue;
                // getScene() is used without a null check; the column is declared not null, so
                // every loaded row should have one.
                if (tmpDishShop.getScene().endsWith("0")) // 销售场景 0：否，1：厅吃，2：外卖
                    continue;

                // Every combo gets a non-null setmealList, empty when the map has no rows for its
                // brandDishId.
                if (tmpDishShop.getType() == DishType.COMBO) {
                    List<String[]> queryResults = allSetmealMap.get(tmpDishShop.brandDishId);
                    if (queryResults == null)
                        queryResults = new ArrayList<String[]>();

                    tmpDishShop.setSetmealList(queryResults);
                }

                // 称重
                if (tmpDishShop.getSaleType() == SaleType.WEIGHING) {
                    // Weighing dishes are changed in memory to unweighing with increase unit and
                    // step of one, and are always added as their own entries, even when they have
                    // standards.
                    tmpDishShop.setSaleType(SaleType.UNWEIGHING);
                    tmpDishShop.setDishIncreaseUnit(BigDecimal.ONE);
                    tmpDishShop.setStepNum(BigDecimal.ONE);
                    res.add(tmpDishShop);
                } else {
                    // Entries with no standard, including those whose hasStandard is null, go
                    // straight onto the menu.
                    if (tmpDishShop.getHasStandard() != Bool.YES) {
                        res.add(tmpDishShop);
                    } else {
                        isAdded = false;

                        // Looks for an earlier standard head with the same name, sale type and
                        // dishTypeId; a match takes this entry into its standardList instead of
                        // listing it separately. getDishTypeId() of the head is never null here,
                        // because null ones were skipped above.
                        for (DishShop dishShop : res) {
                            if (dishShop.getHasStandard() == Bool.YES
                                    && dishShop.getName().equals(tmpDishShop.getName())
                                    && dishShop.getSaleType() == tmpDishShop.getSaleType()
                                    && dishShop.getDishTypeId().equals(tmpDishShop.getDishTypeId())) {
                                isAdded = true;
                                dishShop.getStandardList().add(tmpDishShop);
                                break;
                            }
                        }

                        if (!isAdded)
                            res.add(tmpDishShop);

                        // Calls getDisplayName only for its side effect of filling the cached
                        // displayName, which runs the standard property query now rather than when
                        // the menu is drawn.
                        if (tmpDishShop.getHasStandard() == Bool.YES)
                            tmpDishShop.getDisplayName();

                    }
                }
            }

            // Clears the raw query list; the entries themselves live on in res and in the standard
            // lists.
            tmpRes.clear();
            tmpRes = null;
        }
        return res;
    }

    /**
     * Standard variants gathered under this head entry by queryAllAndFormatDishShop; starts empty,
     * and the grouping code adds to it in place.
     */
    private List<DishShop> standardList = new ArrayList<DishShop>(0);
    /**
     * Cache filled by getDisplayName; setDisplayName and setDishShopDishPlayName may overwrite it.
     */
    private String displayName;

    /**
     * Cache filled by getUnitName from the unit dictionary.
     */
    private String unitName;

    /**
     * Plain holder with no logic in this class beyond its getter and setter.
     */
    private String propertyName;

    /**
     * Built once and then cached: the name, and for standard dishes the names of their standard
     * properties joined with "x" in brackets. Example: name Latte with standards Large and Hot
     * gives Latte(LargexHot). A dish with no standard property names keeps the plain name. If the
     * result is empty, as with a null or empty name, the cache never holds and the query runs
     * again on each call.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) { // 只初始化一次
            displayName = name; // 商品名称
            // 菜品样式后加备注()
            if (Bool.YES == hasStandard) {
                // getDishHasStandardList returns null on a database error; it is swapped for an
                // empty list, so the name stays plain.
                List<DishProperty> dishProperty = getDishHasStandardList();
                if (dishProperty == null)
                    dishProperty = new ArrayList<>();
                List<String> propertyNameList = new ArrayList<>();
                // 标准商备注信息
                for (DishProperty property : dishProperty) {
                    if (property != null && !TextUtils.isEmpty(property.getName())) {
                        propertyNameList.add(property.getName());
                    }
                }

                // 拼接备注字段 (备注)
                if (propertyNameList.size() > 0) {
                    StringBuilder build = new StringBuilder();
                    for (String nameText : propertyNameList) {
                        build.append(nameText + "x");
                    }
                    //删除最后一个x
                    build.deleteCharAt(build.length() - 1);
                    //添加菜品名称后面的()
                    displayName = displayName.concat("(" + build.toString() + ")");
                }
            }
        }
        return displayName;
    }

    /**
     * 查询dishshop的标准(dish_brand_property(property_kind STANDARD))
     *
     * @return 标准属性列表，查询出错时为null
     */
    public List<DishProperty> getDishHasStandardList() {
        // Returns an empty list when hasStandard is not YES, null on SQLException, and otherwise
        // the distinct standard properties of brandDishId, ordered by property type.
        List<DishProperty> dishPropertys = new ArrayList<>();
        // about dishshop 如果有标注的, 要拼接在菜名后面
        if (Bool.YES == hasStandard) {
            // The first query finds the link rows of kind STANDARD for this dish; each link then
            // costs one more lookup by property id, so a dish with n links runs n+1 queries.
            Dao<DishBrandProperty, Long> dishBrandPropertyDao = DBManager.getBaseClassDao(DishBrandProperty.class);
            QueryBuilder<DishBrandProperty, Long> builder = dishBrandPropertyDao.queryBuilder().distinct();
            try {
                builder.distinct()
                        .orderBy("property_type_id", true)
                        .where()
                        .eq("dish_id", brandDishId).and()
                        .eq("property_kind", PropertyKind.STANDARD);

                List<DishBrandProperty> dishBrandPropertyList = builder.query();
                // 根据属性id去查询dish_property
                for (DishBrandProperty dishBrandProperty : dishBrandPropertyList) {
                    // queryForFirst returns null when the linked property row no longer exists;
                    // that link is skipped.
                    Dao<DishProperty, Long> dph3 = DBManager.getBaseClassDao(DishProperty.class);
                    QueryBuilder<DishProperty, Long> queryBuilder3 = dph3.queryBuilder().distinct();
                    queryBuilder3.where().eq("id", dishBrandProperty.getPropertyId());
                    DishProperty dp3 = queryBuilder3.queryForFirst();
                    // Duplicates are judged with DishProperty.equals, whose rules are set in that
                    // class.
                    if (dp3 != null && !dishPropertys.contains(dp3)) {
                        dishPropertys.add(dp3);
                    }
                }
            } catch (SQLException e) {
                Log.i(getClass().getSimpleName(), "查询DishProperty 出错");
                dishPropertys = null;
            } finally {
                // DBManager.close() runs after every call that queries, whether or not it failed,
                // so any caller that holds DAOs across this call must allow for it.
                DBManager.close();
            }
        }

        // An empty list for a dish without standards, null only after a query error; callers such
        // as getDisplayName and formatTradeItem check for both.
        return dishPropertys;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Looks up the unit name by unitId once and caches it. A missing dictionary row or
     * SQLException returns null without caching, so the next call queries again.
     */
    public String getUnitName() {
        if (TextUtils.isEmpty(this.unitName)) {

            Dao<DishUnitDictionary, Long> dishPropertyTypeDao = DBManager.getBaseClassDao(DishUnitDictionary.class);
            QueryBuilder<DishUnitDictionary, Long> builder = dishPropertyTypeDao.queryBuilder().distinct();

            try {
                builder.where().eq("id", this.unitId);
                builder.orderBy("id", true);

                DishUnitDictionary dishUnitDictionary = builder.queryForFirst();
                if (dishUnitDictionary == null)
                    return null;

                this.unitName = dishUnitDictionary.getName();

            } catch (SQLException e) {
                Log.i(getClass().getSimpleName(), "查询DishSetMeal 出错");
                return null;
            }

        }

        return this.unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<DishTradeItem> getDefaultSetMeals() {
        return defaultSetMeals;
    }

    public void setDefaultSetMeals(List<DishTradeItem> defaultSetMeals) {
        this.defaultSetMeals = defaultSetMeals;
    }

    public List<DishSetmeal> getMustSetMeals() {
        return mustSetMeals;
    }

    public void setMustSetMeals(List<DishSetmeal> mustSetMeals) {
        this.mustSetMeals = mustSetMeals;
    }

    public List<DishShop> getDefaultDishShop() {
        return defaultDishShop;
    }

    public void setDefaultDishShop(List<DishShop> defaultDishShop) {
        this.defaultDishShop = defaultDishShop;
    }

    /**
     * Loads the valid groups of the combo whose id is brandDishId, in id then sort order, and
     * fills each group with its setmeal rows, its child entries and its preselected children.
     * mustSelectSaleOut is reset first and set true when any replace child is cleared or outside
     * its time window. Any exception nulls the whole result; groups already filled are not
     * returned.
     */
    public List<DishSetmealGroup> getSetMealDishGroupes2() {
        long start = System.currentTimeMillis();
        mustSelectSaleOut = false;
        Dao<DishSetmealGroup, Long> dph = DBManager.getBaseClassDao(DishSetmealGroup.class);
        QueryBuilder<DishSetmealGroup, Long> queryBuilder = dph.queryBuilder().distinct();
        List<DishSetmealGroup> dishSetmealGroupes = null;

        try {
            // Ordering by id first means sort only matters between rows that share an id.
            queryBuilder.orderBy("id", true)
                    .orderBy("sort", true)
                    .where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .eq("setmeal_dish_id", this.brandDishId);
            dishSetmealGroupes = queryBuilder.query();
            Dao<DishShop, Long> shopDao = DBManager.getBaseClassDao(DishShop.class);

            for (DishSetmealGroup dishSetmealGroup1 : dishSetmealGroupes) {
                Dao<DishSetmeal, Long> dishSetmealDao = DBManager.getBaseClassDao(DishSetmeal.class);
                QueryBuilder<DishSetmeal, Long> builder = dishSetmealDao.queryBuilder()
                        .distinct();
                // 查询所有的setmeal
                builder.orderBy("id", true)
                        .orderBy("sort", true)
                        .where()
                        .eq("status_flag", StatusFlag.VALID).and()
                        .eq("combo_dish_type_id", dishSetmealGroup1.getId());

                List<DishSetmeal> setMeales = builder.query();

                dishSetmealGroup1.setSetMeales(setMeales);

                List<DishShop> tempDishShopList = new ArrayList<>();
                List<DishShop> tempSelectDishShopList = new ArrayList<>();
                String[] args = new String[]{};
                List<DishShop> tempDishShopList2 = new ArrayList<>();
                // 查询分组下所有的dishshop
                String sqlLabel = getAppendSql(dishSetmealGroup1.getId());
                // Each raw row becomes a DishShop through the String[] constructor; its price,
                // increase unit and isMulti come from the DishSetmeal link, not from the dish row.
                // The args array is empty, because getAppendSql already writes the group id into
                // the SQL text.
                GenericRawResults<DishShop> gdish = shopDao.queryRaw(sqlLabel,
                        new RawRowMapper<DishShop>() {
                            @Override
                            public DishShop mapRow(String[] columnNames, String[] resultColumns)
                                    throws SQLException {
                                return new DishShop(resultColumns);
                            }
                        }, args);
                for (DishShop dishShop1 : gdish) {
                    tempDishShopList.add(dishShop1);
                }
                // The raw results are closed once iteration ends, so the rows are copied into
                // tempDishShopList first.
                gdish.close();

                if (setMeales != null && setMeales.size() > 0) {
                    for (int i = 0; i < setMeales.size(); i++) {
                        DishSetmeal tempDishSetmeal1 = setMeales.get(i);
                        // Pairs each setmeal row with its child entry by brand dish id; a setmeal
                        // row whose child is not in the raw rows is skipped.
                        DishShop dishShop = getDishShopFromDishSetmeal(tempDishShopList, tempDishSetmeal1);
                        if (dishShop != null) {
                            //默认商品中
                            if (tempDishSetmeal1 != null &&
                                    (tempDishSetmeal1.getIsDefault() == Bool.YES ||
                                            tempDishSetmeal1.getIsReplace() == Bool.YES) &&
                                    dishShop.getClearStatus() == ClearStatus.SALE && dishShop.isBetweenValidTime()) {
                                tempSelectDishShopList.add(dishShop);
                            }

                            // A replace child that is cleared or outside its valid time marks the
                            // combo as unfillable; the flag is never cleared inside the loop, so
                            // one such child in any group is enough.
                            if (tempDishSetmeal1 != null && tempDishSetmeal1.getIsReplace() == Bool.YES &&
                                    (dishShop.getClearStatus() == ClearStatus.CLEAR || !dishShop.isBetweenValidTime())) {
                                mustSelectSaleOut = true;
                            }
                        }
                    }
                }

                // Every group gets both lists set, empty when it has no matching children.
                dishSetmealGroup1.setDishShopList(tempDishShopList);
                dishSetmealGroup1.setSelectDishShopList(tempSelectDishShopList);
            }
        } catch (Exception e) {
            e.printStackTrace();

            long time2 = System.currentTimeMillis();
            Log.i("txg", "group time:" + (time2 - start));

            dishSetmealGroupes = null;
        }

        return dishSetmealGroupes;
    }

    /**
     * Returns the first entry whose brandDishId equals the setmeal's childDishId, or null for null
     * or empty input. getBrandDishId() must not be null, because equals is called on it.
     */
    private DishShop getDishShopFromDishSetmeal(List<DishShop> dishShops, DishSetmeal dishSetmeal) {
        if (dishShops == null || dishShops.isEmpty() || dishSetmeal == null) return null;
        for (DishShop dishShop : dishShops) {
            if (dishShop.getBrandDishId().equals(dishSetmeal.getChildDishId())) return dishShop;
        }
        return null;
    }

    /**
     * The selected columns and their aliases must stay in the same order as the indexes read by
     * the String[] constructor; any change in one needs the same change in the other.
     * least_cell_num stands in for dish_increase_unit, and DishSetmeal.price fills both
     * market_price and changePrice.
     */
    private String getAppendSql(Long id) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("select  alias_name, barcode, brand_dish_id,brand_dish_uuid,");
        buffer.append("clear_status,wm_type,DishShop.creator_id,DishShop.creator_name,");
        buffer.append("dish_code,dish_desc,DishSetmeal.least_cell_num dish_increase_unit,");
        buffer.append("dish_name_index,dish_type_id,enabled_flag,has_standard,is_change_price,");
        buffer.append("is_discount_all,video_url,is_send_outside,is_single,");
        buffer.append("DishSetmeal.price market_price ,");
        buffer.append("DishSetmeal.price changePrice,");
        buffer.append("DishSetmeal.is_multi isMulti,");
        buffer.append("max_num,min_num,valid_time,");
        buffer.append("name,residue_total,residue_total_wechat,sale_total,");
        buffer.append("sale_total_wechat,sale_type,scene,shop_identy,sku_key,DishShop.sort,");
        buffer.append("step_num,uuid,type,unit_id,unvalid_time,DishShop.updator_id,DishShop.updator_name,");
        buffer.append("DishShop.brand_identy,DishShop.server_create_time,DishShop.server_update_time,DishShop.status_flag,DishShop.id,DishShop.dish_qty,DishShop.box_qty ");
        buffer.append("from DishShop  left join DishSetmeal on DishShop.brand_dish_id = DishSetmeal.child_dish_id ");
        // Dish and link must be enabled and valid, and the link must belong to the group whose id
        // is appended below.
        buffer.append("where DishShop.enabled_flag = '1' and DishShop.status_flag = '1' ");
        buffer.append("and DishSetmeal.status_flag = '1' and DishSetmeal.combo_dish_type_id = ");
        buffer.append(id);
        buffer.append(" order by DishSetmeal.id,DishSetmeal.sort");

        return buffer.toString();
    }

    /*
     * 查询DishBrandProperty
     */
    public List<DishBrandProperty> getDishBrandProperty(DishShop dish) {
        // Returns the STANDARD link rows of the given dish; on any exception it prints the error
        // and returns null.
        List<DishBrandProperty> dishBrandPropertyList = null;
        Dao<DishBrandProperty, Long> dishBrandPropertyDao = DBManager
                .getBaseClassDao(DishBrandProperty.class);

        QueryBuilder<DishBrandProperty, Long> dishShopQueryBuilder = dishBrandPropertyDao
                .queryBuilder().distinct();
        try {
            dishShopQueryBuilder.where().eq("dish_id", dish.getBrandDishId()).and()
                    .eq("property_kind", PropertyKind.STANDARD);
            dishBrandPropertyList = dishShopQueryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dishBrandPropertyList;
    }

    /*
	 * 查询DishProperty
	 */
    public List<DishProperty> getDishProperty(DishBrandProperty dishBrandProperty) {
        // Returns the properties with the link's property id, usually one row; on any exception it
        // prints the error and returns null.
        List<DishProperty> dishPropertyList = null;
        Dao<DishProperty, Long> dishPropertyDao = DBManager
                .getBaseClassDao(DishProperty.class);

        QueryBuilder<DishProperty, Long> dishPropertyQueryBuilder = dishPropertyDao
                .queryBuilder().distinct();

        try {
            dishPropertyQueryBuilder.where().eq("id",
                    dishBrandProperty.getPropertyId());
            dishPropertyList = dishPropertyQueryBuilder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dishPropertyList;
    }

    /*
     * 封装DishShopDisplayName
     */

    public void setDishShopDishPlayName(DishShop dish) {

        // Builds the name into the given dish, not into this one. The first link's properties are
        // added after two tabs and each later link's properties after "X". Example: name Tea,
        // links giving [Large] then [Iced] produces Tea, two tabs, LargeXIced. If the first link
        // has several properties, each one gets its own two-tab prefix.
        String tempDisplayName = dish.getName();

        List<DishBrandProperty> dishBrandPropertyList = getDishBrandProperty(dish);

        if (dishBrandPropertyList != null && dishBrandPropertyList.size() > 0) {
            for (int k = 0; k < dishBrandPropertyList.size(); k++) {
                List<DishProperty> dishPropertyList = getDishProperty(dishBrandPropertyList
                        .get(k));
                int size = dishPropertyList != null ? dishPropertyList.size() : 0;
                if (dishPropertyList != null && dishPropertyList.size() > 0) {
                    for (int m = 0; m < size; m++) {
                        if (k == 0) {
                            tempDisplayName += "\t\t"
                                    + dishPropertyList.get(m).getName();
                        } else {
                            tempDisplayName += "X"
                                    + dishPropertyList.get(m).getName();
                        }

                    }

                }
            }

        }

        dish.setDisplayName(tempDisplayName);
    }

    /**
     * Builds a fresh trade item from this entry: a SingleTradeItem for SINGLE, a ComboTradeItem
     * for COMBO, and a plain DishTradeItem for any other type, null included. It may run database
     * queries for the unit name, the display name and the standard properties.
     */
    public DishTradeItem formatTradeItem() {
        /*********单品&套餐*********/
        DishTradeItem res;

        DishType dishType = getType();
        if (DishType.SINGLE == dishType) {
            res = new SingleTradeItem();
        } else if (DishType.COMBO == dishType) {
            res = new ComboTradeItem();
        } else {
            res = new DishTradeItem();
        }

        // A new random UUID without hyphens on each call, so two items built from the same dish
        // never share an id.
        res.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
        res.setSkuUuid(getUuid());
        res.setSkuName(getName());
        res.setUnitName(getUnitName());
        res.setPrice(getMarketPrice());
        // Quantity starts at dishIncreaseUnit and is replaced by quantity further down when that
        // is above zero.
        res.setQuantity(getDishIncreaseUnit());

        if (getHasStandard() == Bool.YES) {
            res.setDisplayName(getDisplayName());
        } else {
            res.setDisplayName(getName());
        }

        res.setType(getType());
        res.setSaleType(getSaleType());
        // marketPrice and dishIncreaseUnit must both be set, or multiply throws.
        res.setAmount(getMarketPrice().multiply(getDishIncreaseUnit()));

        res.setDishIncreaseUnit(getDishIncreaseUnit());
        res.setStepNum(getStepNum());
        res.setIssueStatus(IssueStatus.UNDISPOSED);

        res.setIsChangePrice(getIsChangePrice());
        res.setEnableWholePrivilege(getIsDiscountAll());

        res.setResidueTotal(getResidueTotal());
        res.setSaleTotal(getSaleTotal());

        res.setBrandDishId(getBrandDishId());
        res.setClearStatus(getClearStatus());

        res.setBetweenValidTime(isBetweenValidTime());

        res.setDishDesc(getDishDesc());

        res.setDishTypeId(getDishTypeId());

        res.setMemberSpecialHashMap(getMemberSpecialHashMap());

        //如果通过买单传入的参数quantity>0，则以传进来的为准
        if (getQuantity().compareTo(BigDecimal.ZERO) > 0)
            res.setQuantity(getQuantity());
        // Only single items carry the standard properties; an empty list or a null from a query
        // error adds nothing.
        if (res instanceof SingleTradeItem) {
            //菜品属性
            List<DishProperty> dishProperties = getDishHasStandardList();
            if (dishProperties != null && dishProperties.size() > 0) {
                SingleTradeItem singleTradeItem = (SingleTradeItem) res;
                for (DishProperty dishProperty : dishProperties) {
                    singleTradeItem.addDishProperty(dishProperty);
                }
            }
        }
        return res;
    }

    /**
     * Returns a map with "title" and "dataSource" (the extra add-on dishes of the given dish), or
     * null when there are none or a SQLException occurs.
     */
    public static Map<String, Object> dishExtraPropertiesGroup(Long brandDishId) {
        Map<String, Object> model = null;

        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        Dao<DishSetmeal, Long> dishSetMealdao = DBManager.getBaseClassDao(DishSetmeal.class);

        QueryBuilder<DishSetmeal, Long> builder = dishSetMealdao.queryBuilder().distinct();

        List<DishShop> dishShops = null;
        try {
            // Subquery giving the child dish ids of valid EXTRA setmeal rows whose dish_id is the
            // given dish.
            builder.selectColumns("child_dish_id");
            builder.where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .eq("dish_id", brandDishId).and()
                    .eq("child_dish_type", ChildDishType.EXTRA);

            // groupBy on brand_dish_id keeps one entry per brand dish, even when several DishShop
            // rows share it.
            dishShops = dishShopDao.queryBuilder().orderBy("sort", true).orderBy("id", true)
                    .groupBy("brand_dish_id").where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .in("brand_dish_id", builder).query();

            if (dishShops == null || dishShops.isEmpty())
                return null;

            // For add-on lists the price for a child is the dish's own marketPrice, copied into
            // changePrice in memory only.
            for (DishShop dishShop : dishShops) {
                dishShop.changePrice = dishShop.marketPrice;
            }

        } catch (SQLException e) {
            Log.i("SQLException", e.getMessage());
            return null;
        }

        // The list is known to be non-empty here, so a non-null result always has both keys.
        if (!dishShops.isEmpty()) {
            model = new HashMap<String, Object>();
            model.put("title", "配料");
            model.put("dataSource", dishShops);
        }

        return model;
    }

    /**
     * Counts valid DishShop rows that are EXTRA children of the given dish. Returns true when
     * there are none and also when a SQLException occurs, so an error reads as "no extras".
     */
    public static boolean isEmptyDishExtraProperties(Long brandDishId) {
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        Dao<DishSetmeal, Long> dishSetMealdao = DBManager.getBaseClassDao(DishSetmeal.class);

        QueryBuilder<DishSetmeal, Long> builder = dishSetMealdao.queryBuilder().distinct();

        try {
            builder.selectColumns("child_dish_id");
            builder.where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .eq("dish_id", brandDishId).and()
                    .eq("child_dish_type", ChildDishType.EXTRA);
            builder.orderBy("sort", true);

            Where<DishShop, Long> where = dishShopDao.queryBuilder().where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .in("brand_dish_id", builder);

            // countOf runs one COUNT query over the nested subquery.
            return where.countOf() > 0 ? false : true;
        } catch (SQLException e) {
            Log.i("SQLException", e.getMessage());
        }

        return true;
    }

    /**
     * True when the dish has no valid PROPERTY-kind properties, reached through the same
     * type-then-id filtering that singleDishProperties uses for PROPERTY. A SQLException also
     * gives true.
     */
    public static boolean isEmptyDishShopTastesRecipes(Long brandDishId) {
        Dao<DishBrandProperty, Long> dishBrandPropertyDao = DBManager.getBaseClassDao(DishBrandProperty.class);
        QueryBuilder<DishBrandProperty, Long> builder;
        try {
            // Subquery one: the distinct property type ids linked to the dish, where both the type
            // id and dish_name are set.
            builder = dishBrandPropertyDao.queryBuilder().distinct();
            builder.selectColumns("property_type_id");
            builder.where()
                    .eq("dish_id", brandDishId).and()
                    .eq("property_kind", PropertyKind.PROPERTY).and()
                    .isNotNull("property_type_id").and()
                    .isNotNull("dish_name");

            builder.groupBy("property_type_id");

            Dao<DishProperty, Long> propertyDao = DBManager.getBaseClassDao(DishProperty.class);

            // Subquery two: the property ids linked to the dish under those type ids; the same
            // not-null rules repeat so rows without a type or name are left out.
            QueryBuilder<DishBrandProperty, Long> propertyIdBuilder = dishBrandPropertyDao.queryBuilder().distinct();
            propertyIdBuilder.selectColumns("property_id");
            propertyIdBuilder.where()
                    .eq("property_kind", PropertyKind.PROPERTY).and()
                    .eq("dish_id", brandDishId).and()
                    .in("property_type_id", builder).and()
                    .isNotNull("dish_name").and()
                    .isNotNull("property_type_id");

            propertyIdBuilder.groupBy("property_id");

            // Counts only valid properties; one match is enough to return false.
            QueryBuilder<DishProperty, Long> propertyBuilder = propertyDao.queryBuilder().distinct();
            propertyBuilder.where()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .in("id", propertyIdBuilder);

            return propertyBuilder.countOf() > 0 ? false : true;
        } catch (SQLException e) {
            Log.i("SQLException", e.getMessage());
        }

        return true;
    }

    /**
     * Returns the list of type and property maps from singleDishProperties, or null on error or
     * when the dish has no types.
     */
    public static List dishShopTastesRecipesGroup(Long brandDishId) {
        return singleDishProperties(PropertyKind.PROPERTY, brandDishId);
    }

    /**
     * Returns the flat list of valid memo properties, or null on error.
     */
    public static List dishShopMemosGroup(Long brandDishId) {
        return singleDishProperties(PropertyKind.MEMO, brandDishId);
    }

    /**
     * Reads columns 1 to 7 of a getAllDishLabelsWithJoinSQL row; column 0 (dish_id) is used by the
     * caller as the map key. Bad numbers throw NumberFormatException to the caller; reprice passes
     * through Double, so it is subject to double rounding.
     */
    private static DishProperty newDishPropertyItem(String[] rawResult) throws NumberFormatException {
        DishProperty item = new DishProperty();
        // 列顺序同 getAllDishLabelsWithJoinSQL 的查询结果
        item.setId(Long.valueOf(rawResult[1]));
        item.setPropertyKind((PropertyKind) new ValueEnumHelper<Integer, PropertyKind>(PropertyKind.class).toEnum(Integer.valueOf(rawResult[2])));
        item.setName(rawResult[3]);
        item.setAliasName(rawResult[4]);
        item.setReprice(BigDecimal.valueOf(Double.valueOf(rawResult[5])));
        item.setSort(Integer.valueOf(rawResult[6]));
        item.setUuid(rawResult[7]);
        return item;
    }

    /**
     * Loads every valid link and property pair of property_kind 2 in one query and groups it by
     * dish id, in the same way as getAllSetmealWithJoinSQL. On SQLException the method returns an
     * empty map.
     */
    public static Map<Long, List<DishProperty>> getAllDishLabelsWithJoinSQL() {
        Dao<DishProperty, Long> dao = DBManager.getBaseClassDao(DishProperty.class);
        Map<Long, List<DishProperty>> returnResults;
        try {
            StringBuffer shopSQL = new StringBuffer();
            shopSQL.append("select b.dish_id,p.id,p.property_kind,p.name,p.alias_name,p.reprice,p.sort,p.uuid ");
            shopSQL.append("from DishBrandProperty b,DishProperty p ");
            // The order by dish_id keeps each dish's rows next to each other, which the grouping
            // below needs; the order by id fixes the property order inside each list.
            shopSQL.append("where b.property_id = p.id and b.status_flag=1 and p.status_flag=1 and p.property_kind=2 ");
            shopSQL.append("order by b.dish_id,p.id");

            GenericRawResults<String[]> rawResults = dao.queryRaw(shopSQL.toString());
            List<String[]> resultList = rawResults.getResults();

            returnResults = new HashMap<Long, List<DishProperty>>();
            // An empty result leaves the map empty.
            if (resultList.size() >= 1) {
                List<DishProperty> tempList = new ArrayList<DishProperty>();
                String[] firstItem = resultList.get(0);
                try {
                    // A row that fails to parse is skipped, but its dish id still becomes a key,
                    // so a dish whose rows all fail maps to an empty list.
                    tempList.add(newDishPropertyItem(firstItem));
                } catch (NumberFormatException ignored) {
                }
                returnResults.put(Long.valueOf(firstItem[0]), tempList);
                for (int i = 1; i < resultList.size(); i++) {
                    String[] item = resultList.get(i);
                    String[] lastItem = resultList.get(i - 1);
                    // On a change of dish id, the finished list is stored again under the previous
                    // id and a new list is started. Example for ids 5, 5, 9: i=1 adds to 5's list;
                    // i=2 stores 5, starts a list for 9, adds the row, and stores 9 as the last
                    // row.
                    if (!item[0].equals(lastItem[0])) {
                        returnResults.put(Long.valueOf(lastItem[0]), tempList);
                        tempList = new ArrayList<DishProperty>();
                    }

                    try {
                        tempList.add(newDishPropertyItem(item));
                    } catch (NumberFormatException ignored) {
                    }

                    // The group of the final row is stored only here; the change check never fires
                    // after the last row.
                    if (i == resultList.size() - 1) // 最后一项元素
                        returnResults.put(Long.valueOf(item[0]), tempList);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            returnResults = new HashMap<Long, List<DishProperty>>();
        }

        return returnResults;
    }

    /**
     * For LABEL and MEMO, returns the valid properties linked to the dish as a flat list ordered
     * by id. For STANDARD and PROPERTY, returns one map per property type, holding the type under
     * "DishPropertyType" and its properties under "dataSource". Any other kind gives an empty
     * list. SQL errors, or finding no link rows or no valid types, give null.
     */
    private static List singleDishProperties(PropertyKind propertyKind, Long brandDishId) {
        Dao<DishBrandProperty, Long> dishBrandPropertyDao = DBManager.getBaseClassDao(DishBrandProperty.class);
        QueryBuilder<DishBrandProperty, Long> builder = dishBrandPropertyDao.queryBuilder().distinct();

        List data = new ArrayList<Object>();

        if (propertyKind == PropertyKind.LABEL || propertyKind == PropertyKind.MEMO) {
            try {
                // This builder serves as an in-subquery, so it selects only property_id.
                builder.selectColumns("property_id");
                builder.where().eq("dish_id", brandDishId).and().eq("property_kind", propertyKind);

                Dao<DishProperty, Long> dishPropertyDao = DBManager.getBaseClassDao(DishProperty.class);

                QueryBuilder<DishProperty, Long> dishPropertyBuilder = dishPropertyDao.queryBuilder().distinct();
                dishPropertyBuilder.where().eq("status_flag", StatusFlag.VALID).and()
                        .in("id", builder);

                dishPropertyBuilder.orderBy("id", true);

                data = dishPropertyBuilder.query();
            } catch (SQLException e) {
                Log.i("singleDishProperties", e.getMessage());
                return null;
            }

        } else if (propertyKind == PropertyKind.STANDARD
                || propertyKind == PropertyKind.PROPERTY
                ) {
            try {
                /*
                 * 1. 从 DishBrandProprty 表中查出 type id ;
                 */
                builder.selectColumns("property_type_id");
                // The same builder is queried directly below and also reused as a subquery; with
                // property_type_id as its only column, the rows it returns carry only that value.
                builder.where()
                        .eq("dish_id", brandDishId).and()
                        .eq("property_kind", propertyKind).and()
                        .isNotNull("property_type_id").and()
                        .isNotNull("dish_name");

                builder.groupBy("property_type_id");

                // One row per type id because of groupBy; no rows means the dish has no such
                // properties, and null is returned instead of an empty list.
                List<DishBrandProperty> dishBrandProperties = builder.query();
                if (dishBrandProperties == null || dishBrandProperties.isEmpty())
                    return null;

                /*
                 * 2. 根据 DishBrandProperty 中的 type id，查 DishPropertyType 表
                 */
                Dao<DishPropertyType, Long> dishPropertyTypeDao = DBManager.getBaseClassDao(DishPropertyType.class);
                QueryBuilder<DishPropertyType, Long> propertyTypeBuilder = dishPropertyTypeDao.queryBuilder()
                        .distinct();
                // Only name and id are loaded for the types, which is all the maps below use.
                propertyTypeBuilder.selectColumns("name", "id");
                propertyTypeBuilder.where().eq("status_flag", StatusFlag.VALID).and().in("id", builder);

                List<DishPropertyType> propertyTypeList = propertyTypeBuilder.query();
                if (propertyTypeList == null || propertyTypeList.isEmpty())
                    return null;

                Dao<DishProperty, Long> propertyDao = DBManager.getBaseClassDao(DishProperty.class);
                // The maps keep the order of dishBrandProperties, one per type id; a type that is
                // missing or invalid, or that has no valid properties, is skipped.
                for (DishBrandProperty brandProperty : dishBrandProperties) {
                    // 3. 根据 DishBrandProperty 的 type id 封装 DishPropertyType
                    DishPropertyType propertyType = null;
                    for (DishPropertyType type : propertyTypeList) {
                        if (type.getId().equals(brandProperty.getPropertyTypeId())) {
                            propertyType = type;
                            break;
                        }
                    }

                    if (propertyType == null)
                        continue;

                    /*
                     * 4. 根据 DishBrandProperty 的 type id 查各属性的 id
                     */
                    QueryBuilder<DishBrandProperty, Long> propertyIdBuilder = dishBrandPropertyDao.queryBuilder().distinct();
                    // A fresh subquery per type gives the distinct property ids linked to this
                    // dish under that type.
                    propertyIdBuilder.selectColumns("property_id");
                    propertyIdBuilder.where()
                            .eq("property_kind", propertyKind).and()
                            .eq("dish_id", brandDishId).and()
                            .eq("property_type_id", brandProperty.getPropertyTypeId()).and()
                            .isNotNull("dish_name").and()
                            .isNotNull("property_type_id");

                    propertyIdBuilder.groupBy("property_id");

                    /*
                     * 5. 根据各属性的 id 查 DishProperty ---
                     */
                    QueryBuilder<DishProperty, Long> propertyBuilder = propertyDao.queryBuilder().distinct();
                    // Only valid properties are kept, and each one is tagged with its type name in
                    // memory so the caller can show the group heading.
                    propertyBuilder.where().eq("status_flag", StatusFlag.VALID).and().in("id", propertyIdBuilder);

                    List<DishProperty> propertyList = propertyBuilder.query();

                    if (propertyList == null || propertyList.isEmpty())
                        continue;

                    for (DishProperty property : propertyList) {
                        property.setPropertyTypeName(propertyType.getName());
                    }

                    if (propertyList == null || propertyList.isEmpty())
                        continue;

                    // The map keys "DishPropertyType" and "dataSource" are what callers read;
                    // renaming them breaks the callers.
                    Map<String, Object> model = new HashMap<String, Object>();
                    model.put("DishPropertyType", propertyType);
                    model.put("dataSource", propertyList);

                    data.add(model);
                }
            } catch (SQLException e) {
                Log.i("singleDishProperties", e.getMessage());
                return null;
            }
        }

        // Still the empty list made at the start when the kind is none of the four handled here.
        return data;
    }

    /**
     * Returns the first entry with the given uuid, or null when none matches or the query throws.
     */
    public static DishShop dishShopByUuid(String uuid) {
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        QueryBuilder<DishShop, Long> builder = dishShopDao.queryBuilder().distinct();
        DishShop shop;
        try {
            builder.where().eq("uuid", uuid);
            shop = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            shop = null;
        }
        return shop;
    }

    /**
     * Returns the first entry with the given brand dish id, or null when none matches or the query
     * throws; several rows may share a brand dish id, and which comes first is not fixed.
     */
    public static DishShop dishShopByBrandDishId(long brandDishId) {
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        QueryBuilder<DishShop, Long> builder = dishShopDao.queryBuilder().distinct();
        DishShop shop;
        try {
            builder.where().eq("brand_dish_id", brandDishId);
            shop = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            shop = null;
        }
        return shop;
    }

    /**
     * Returns the entries whose brand dish id is in the list and whose clear status equals status,
     * or null when the query throws.
     */
    public static List<DishShop> dishShopByBrandDishIdAndClearStatus(List<Long> list, ClearStatus status) {
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        QueryBuilder<DishShop, Long> builder = dishShopDao.queryBuilder().distinct();
        List<DishShop> clearList;
        try {
            builder.where().eq("clear_status", status).and().in("brand_dish_id", list);
            clearList = builder.query();
            Log.d("dishshop:", "list size:" + clearList.size());
        } catch (Exception e) {
            e.printStackTrace();
            clearList = null;
        }
        return clearList;
    }

    /**
     * The column names come from the $ interface below, which the raw SQL in this class also names
     * by hand.
     */
    @DatabaseField(canBeNull = false, columnName = $.brandDishId)
    private Long brandDishId;
    @DatabaseField(canBeNull = false, columnName = $.brandDishUuid)
    private String brandDishUuid;
    @DatabaseField(canBeNull = false, columnName = $.name)
    private String name;
    @DatabaseField(columnName = $.aliasName)
    private String aliasName;
    @DatabaseField(columnName = $.dishCode)
    private String dishCode;

    /**
     * 商品类型:单品或套餐(SINGLE-单品，COMBO-套餐，EXTRA-加料items)
     */
    @DatabaseField(canBeNull = false, columnName = $.type)
    private DishType type;
    @DatabaseField(canBeNull = false, columnName = $.saleType)
    private SaleType saleType;

    /**
     * 1:启用 2:禁用
     */
    @DatabaseField(columnName = $.enabledFlag)
    private Bool enabledFlag;

    /**
     * 1; 单品 2: 非单品
     */
    @DatabaseField(canBeNull = false, columnName = $.isSingle)
    private Bool isSingle;
    /**
     * 1: 有标准 2 ; 无标准
     */
    @DatabaseField(columnName = $.hasStandard)
    private Bool hasStandard;

    @DatabaseField(columnName = $.dishDesc)
    private String dishDesc;
    /**
     * 是否允许浮动价格
     */
    @DatabaseField(columnName = $.isChangePrice)
    private Bool isChangePrice;
    /**
     * 是否支持整单优惠(1-允许整单优惠)
     */
    @DatabaseField(canBeNull = false, columnName = $.isDiscountAll)
    private Bool isDiscountAll;
    /**
     * 是否外送
     */
    @DatabaseField(canBeNull = false, columnName = $.isSendOutside)
    private Bool isSendOutside;
    @DatabaseField(columnName = $.videoUrl)
    private String videoUrl;
    /**
     * 最大点餐数量
     */
    @DatabaseField(canBeNull = false, columnName = $.maxNum)
    private BigDecimal maxNum;
    /**
     * 最小点餐数量
     */
    @DatabaseField(canBeNull = false, columnName = $.minNum)
    private BigDecimal minNum;
    /**
     * 计步单位:点餐时的计步单位，比如10，只能点10，20，30，40，50...
     */
    @DatabaseField(canBeNull = false, columnName = $.stepNum)
    private BigDecimal stepNum;
    /**
     * 商品市场价:正常零售价格
     */
    @DatabaseField(canBeNull = false, columnName = $.marketPrice)
    private BigDecimal marketPrice;

    /**
     * 作为套餐子商品时的价格
     */
    private BigDecimal changePrice;

    /**
     * 作为套餐子商品时是否可加量
     */
    private int isMulti;

    /**
     * uuid is what compare and the uuid collection helpers use to tell entries apart.
     */
    @DatabaseField(canBeNull = false, columnName = $.uuid)
    private String uuid;
    /**
     * 餐厅标识
     */
    @DatabaseField(canBeNull = false, columnName = $.shopIdenty)
    private Long shopIdenty;
    /**
     * 排序值
     */
    @DatabaseField(canBeNull = false, columnName = $.sort)
    private Integer sort;

    /**
     * 商品状态(1-售卖，2-沽清)
     */
    @DatabaseField(canBeNull = false, columnName = $.clearStatus)
    private ClearStatus clearStatus;
    /**
     * 销售场景:0-否;1-厅吃;2-外卖
     */
    @DatabaseField(canBeNull = false, columnName = $.scene)
    private String scene;
    /**
     * 库存启用后上面所能点的最大数限制
     */
    @DatabaseField(canBeNull = false, columnName = $.residueTotal)
    private BigDecimal residueTotal;
    /**
     * 库存启用后第三方点餐所能点的最大数
     */
    @DatabaseField(canBeNull = false, columnName = $.residueTotalWechat)
    private BigDecimal residueTotalWechat;
    /**
     * 库存启用后菜已点的总数目
     */
    @DatabaseField(canBeNull = false, columnName = $.saleTotal)
    private BigDecimal saleTotal;
    /**
     * 库存启用后微信点餐所能点的总数目
     */
    @DatabaseField(canBeNull = false, columnName = $.saleTotalWechat)
    private BigDecimal saleTotalWechat;
    /**
     * 有效期开始时间
     */
    @DatabaseField(canBeNull = false, columnName = $.validTime)
    private String validTime;
    /**
     * 有效期截止时间
     */
    @DatabaseField(canBeNull = false, columnName = $.unvalidTime)
    private String unvalidTime;
    /**
     * 菜品每次能增加的点餐数量
     */
    @DatabaseField(canBeNull = false, columnName = $.dishIncreaseUnit)
    private BigDecimal dishIncreaseUnit;


    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;
    @DatabaseField(columnName = $.creatorName)
    private String creatorName;
    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;
    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    @DatabaseField(columnName = $.barcode)
    private String barcode;  //商品条码

    @DatabaseField(columnName = $.dishNameIndex)
    private String dishNameIndex; // 菜品名称首字母

    @DatabaseField(columnName = $.skuKey)
    private String skuKey; // 属于确定菜品属性的id集合

    @DatabaseField(columnName = $.wmType)
    private Byte wmType;        //外卖类型

    @DatabaseField(columnName = $.dishTypeId)
    private Long dishTypeId;    // 类型id

    @DatabaseField(columnName = $.unitId)
    private Long unitId;

    /**
     * dish_qty and box_qty are read by the raw row constructor from columns 48 and 49 with no
     * empty check.
     */
    @DatabaseField(columnName = $.dishQty)
    private BigDecimal dishQty;

    /**
     * The Java name is bixQty, but the column constant maps it to box_qty.
     */
    @DatabaseField(columnName = $.bixQty)
    private Integer bixQty;

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBrandDishId() {
        return brandDishId;
    }

    public void setBrandDishId(Long brandDishId) {
        this.brandDishId = brandDishId;
    }

    public String getBrandDishUuid() {
        return brandDishUuid;
    }

    public void setBrandDishUuid(String brandDishUuid) {
        this.brandDishUuid = brandDishUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDishCode() {
        return dishCode;
    }

    public void setDishCode(String dishCode) {
        this.dishCode = dishCode;
    }

    public DishType getType() {
        return type;
    }

    public void setType(DishType type) {
        this.type = type;
    }

    public Bool getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Bool enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public Bool getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Bool isSingle) {
        this.isSingle = isSingle;
    }

    public Bool getHasStandard() {
        return hasStandard;
    }

    public void setHasStandard(Bool hasStandard) {
        this.hasStandard = hasStandard;
    }

    public String getDishDesc() {
        return dishDesc;
    }

    public void setDishDesc(String dishDesc) {
        this.dishDesc = dishDesc;
    }

    public Bool getIsChangePrice() {
        return isChangePrice;
    }

    public void setIsChangePrice(Bool isChangePrice) {
        this.isChangePrice = isChangePrice;
    }

    public Bool getIsDiscountAll() {
        return isDiscountAll;
    }

    public void setIsDiscountAll(Bool isDiscountAll) {
        this.isDiscountAll = isDiscountAll;
    }

    public Bool getIsSendOutside() {
        return isSendOutside;
    }

    public void setIsSendOutside(Bool isSendOutside) {
        this.isSendOutside = isSendOutside;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public BigDecimal getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(BigDecimal maxNum) {
        this.maxNum = maxNum;
    }

    public BigDecimal getMinNum() {
        return minNum;
    }

    public void setMinNum(BigDecimal minNum) {
        this.minNum = minNum;
    }

    public BigDecimal getStepNum() {
        return stepNum;
    }

    public void setStepNum(BigDecimal stepNum) {
        this.stepNum = stepNum;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getShopIdenty() {
        return shopIdenty;
    }

    public void setShopIdenty(Long shopIdenty) {
        this.shopIdenty = shopIdenty;
    }


    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public ClearStatus getClearStatus() {
        return clearStatus;
    }

    public void setClearStatus(ClearStatus clearStatus) {
        this.clearStatus = clearStatus;
    }

    public SaleType getSaleType() {
        return saleType;
    }

    public void setSaleType(SaleType saleType) {
        this.saleType = saleType;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public BigDecimal getResidueTotal() {
        return residueTotal;
    }

    public void setResidueTotal(BigDecimal residueTotal) {
        this.residueTotal = residueTotal;
    }

    public BigDecimal getResidueTotalWechat() {
        return residueTotalWechat;
    }

    public void setResidueTotalWechat(BigDecimal residueTotalWechat) {
        this.residueTotalWechat = residueTotalWechat;
    }

    public BigDecimal getSaleTotal() {
        return saleTotal;
    }

    public void setSaleTotal(BigDecimal saleTotal) {
        this.saleTotal = saleTotal;
    }

    public BigDecimal getSaleTotalWechat() {
        return saleTotalWechat;
    }

    public void setSaleTotalWechat(BigDecimal saleTotalWechat) {
        this.saleTotalWechat = saleTotalWechat;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getUnvalidTime() {
        return unvalidTime;
    }

    public void setUnvalidTime(String unvalidTime) {
        this.unvalidTime = unvalidTime;
    }

    public BigDecimal getDishIncreaseUnit() {
        return dishIncreaseUnit;
    }

    public void setDishIncreaseUnit(BigDecimal dishIncreaseUnit) {
        this.dishIncreaseUnit = dishIncreaseUnit;
    }

    @Override
    public Long getCreatorId() {
        return creatorId;
    }

    @Override
    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    @Override
    public Long getUpdatorId() {
        return updatorId;
    }

    @Override
    public void setUpdatorId(Long updatorId) {
        this.updatorId = updatorId;
    }

    @Override
    public String getUpdatorName() {
        return updatorName;
    }

    @Override
    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    public String getDishNameIndex() {
        return dishNameIndex;
    }

    public void setDishNameIndex(String dishNameIndex) {
        this.dishNameIndex = dishNameIndex;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    public Byte getWmType() {
        return wmType;
    }

    public void setWmType(Byte wmType) {
        this.wmType = wmType;
    }

    public Long getDishTypeId() {
        return dishTypeId;
    }

    public void setDishTypeId(Long dishTypeId) {
        this.dishTypeId = dishTypeId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getDishQty() {
        return dishQty;
    }

    public void setDishQty(BigDecimal dishQty) {
        this.dishQty = dishQty;
    }

    public Integer getBixQty() {
        return bixQty;
    }

    public void setBixQty(Integer bixQty) {
        this.bixQty = bixQty;
    }

    public BigDecimal getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(BigDecimal changePrice) {
        this.changePrice = changePrice;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * 按uuid比较是否为同一商品
     */
    public boolean compare(Object obj) {
        // Two entries match when their uuids are equal. A non-null obj must be a DishShop,
        // otherwise the cast throws, and this entry's uuid must not be null. A null obj falls
        // through to super.equals.
        return obj != null ? uuid.equals(((DishShop) obj).uuid) : super.equals(obj);
    }

    public int getIsMulti() {
        return isMulti;
    }

    public void setIsMulti(int isMulti) {
        this.isMulti = isMulti;
    }

    /**
     * Copies the whole object graph by writing it with Java serialization and reading it back, so
     * the standard list, setmeal rows, member map and cached names are copied too. Every object
     * reachable from non-transient fields must be Serializable, otherwise writeObject throws
     * NotSerializableException, which passes to the caller.
     */
    public Object deepClone() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);

        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);

        return oi.readObject();
    }

    /**
     * Returns the enabled, valid entries linked to the valid, enabled LABEL property named 推荐,
     * ordered by sort then id. The result is null when the query throws.
     */
    public static List<DishShop> getRecommendDishShop() {
        Dao<DishShop, Long> dishShopDao = DBManager.getBaseClassDao(DishShop.class);
        Dao<DishProperty, Long> dishPropertyDao = DBManager
                .getBaseClassDao(DishProperty.class);
        Dao<DishBrandProperty, Long> dishBrandPropertyDao = DBManager.getBaseClassDao(DishBrandProperty.class);
        QueryBuilder<DishShop, Long> dishShopBuilder = dishShopDao.queryBuilder()
                .distinct();
        QueryBuilder<DishProperty, Long> dishPropertyBuilder = dishPropertyDao.queryBuilder()
                .distinct();
        QueryBuilder<DishBrandProperty, Long> dishBrandPropertyBuilder = dishBrandPropertyDao.queryBuilder()
                .distinct();
        List<DishShop> list = null;

        try {
            // Innermost subquery: ids of the matching label properties.
            dishPropertyBuilder.selectColumns("id");
            dishPropertyBuilder.where()
                    .eq("name", "推荐").and()
                    .eq("property_kind", PropertyKind.LABEL).and()
                    .eq("enabled_flag", Bool.YES).and()
                    .eq("status_flag", StatusFlag.VALID);

            // Middle subquery: dish ids whose valid link points to one of those properties; these
            // are compared with DishShop.brand_dish_id.
            dishBrandPropertyBuilder.selectColumns("dish_id");
            dishBrandPropertyBuilder.where().in("property_id", dishPropertyBuilder).and().eq("status_flag", StatusFlag.VALID);

            // isNotNull on brand_dish_id keeps rows without a brand dish id out of the in
            // comparison.
            dishShopBuilder.where()
                    .eq("enabled_flag", Bool.YES).and()
                    .eq("status_flag", StatusFlag.VALID).and()
                    .isNotNull("brand_dish_id").and()
                    .in("brand_dish_id", dishBrandPropertyBuilder);

            dishShopBuilder.orderBy("sort", true)
                    .orderBy("id", true);

            list = dishShopBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * One trade item for the head entry, followed by one for each standard variant in standardList
     * order; variants are added whatever their enabled or clear status.
     */
    public static List<DishTradeItem> getDishTradeItems(DishShop dishshop) {
        List<DishTradeItem> res = new ArrayList<DishTradeItem>(1);
        res.add(dishshop.formatTradeItem());

        List<DishShop> standardList = dishshop.getStandardList();
        if (dishshop.getHasStandard() == Bool.YES && standardList != null && !standardList.isEmpty()) {
            for (DishShop item : standardList) {
                Bool enabledFlag = item.getEnabledFlag();
                res.add(item.formatTradeItem());
            }
        }

        return res;
    }

    /**
     * True when this entry has gathered at least one variant; it does not check hasStandard.
     */
    public boolean hasMultiDishShopWithStandard() {
        return getStandardList() != null && !getStandardList().isEmpty();
    }

    /**
     * The head's uuid comes first, then each variant's uuid; variants count only when hasStandard
     * is YES.
     */
    public static List<String> getAllDishShopUuid(DishShop dishshop) {
        List<String> res = new ArrayList<String>(1);
        res.add(dishshop.getUuid());

        List<DishShop> standardList = dishshop.getStandardList();
        if (dishshop.getHasStandard() == Bool.YES && standardList != null && !standardList.isEmpty()) {
            for (DishShop item : standardList) {
                res.add(item.getUuid());
            }
        }

        return res;
    }

    /**
     * Like getAllDishShopUuid, but only entries whose clear status is SALE are included, so the
     * head may be left out while its variants are listed.
     */
    public static List<String> getAllSaleDishShopUuid(DishShop dishshop) {
        List<String> res = new ArrayList<String>(1);
        if (dishshop.getClearStatus() == ClearStatus.SALE) {
            res.add(dishshop.getUuid());
        }

        List<DishShop> standardList = dishshop.getStandardList();
        if (dishshop.getHasStandard() == Bool.YES && standardList != null && !standardList.isEmpty()) {
            for (DishShop item : standardList) {
                if (item.getClearStatus() == ClearStatus.SALE)
                    res.add(item.getUuid());
            }
        }

        return res;
    }

    /**
     * Same filter as getAllSaleDishShopUuid, returning the entries themselves.
     */
    public static List<DishShop> getAllSaleDishShop(DishShop dishshop) {
        List<DishShop> res = new ArrayList<DishShop>(1);
        if (dishshop.getClearStatus() == ClearStatus.SALE) {
            res.add(dishshop);
        }

        List<DishShop> standardList = dishshop.getStandardList();
        if (dishshop.getHasStandard() == Bool.YES && standardList != null && !standardList.isEmpty()) {
            for (DishShop item : standardList) {
                if (item.getClearStatus() == ClearStatus.SALE)
                    res.add(item);
            }
        }

        return res;
    }

    /**
     * 此商品是否已沽清
     */
    public static boolean isClearStatus(DishShop dishShop) {
        // A dish counts as cleared only when neither the head nor any standard variant is on sale;
        // one variant on sale makes it false.
        List<String> allSaleDishShopUuid = getAllSaleDishShopUuid(dishShop);
        if (allSaleDishShopUuid.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * The live list is returned, so the grouping code in queryAllAndFormatDishShop adds variants
     * through this getter.
     */
    public List<DishShop> getStandardList() {
        return standardList;
    }

    public void setStandardList(List<DishShop> standardList) {
        this.standardList = standardList;
    }

    // 数据库中 1/2 转为 Bool 枚举名
    private String getBoolText(String str) {
        // "1" becomes YES, "2" becomes NO, and anything else the placeholder name, whose valueOf
        // result depends on the Bool enum. str must not be null.
        String text;
        if (str.equals("1")) {
            text = "YES";
        } else if (str.equals("2")) {
            text = "NO";
        } else {
            text = "__UNKNOWN__";
        }
        return text;
    }

    public interface $ extends BasicEntityBase.$ {

        String aliasName = "alias_name";
        String barcode = "barcode";
        String brandDishId = "brand_dish_id";
        String brandDishUuid = "brand_dish_uuid";
        String clearStatus = "clear_status";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String dishCode = "dish_code";
        String dishDesc = "dish_desc";
        String dishIncreaseUnit = "dish_increase_unit";
        String dishNameIndex = "dish_name_index";
        String dishTypeId = "dish_type_id";
        String enabledFlag = "enabled_flag";
        String hasStandard = "has_standard";
        String isChangePrice = "is_change_price";
        String isDiscountAll = "is_discount_all";
        String isSendOutside = "is_send_outside";
        String isSingle = "is_single";
        String marketPrice = "market_price";
        String maxNum = "max_num";
        String minNum = "min_num";
        String name = "name";
        String residueTotal = "residue_total";
        String residueTotalWechat = "residue_total_wechat";
        String saleTotal = "sale_total";
        String saleTotalWechat = "sale_total_wechat";
        String saleType = "sale_type";
        String scene = "scene";
        String shopIdenty = "shop_identy";
        String skuKey = "sku_key";
        String sort = "sort";
        String stepNum = "step_num";
        String type = "type";
        String unitId = "unit_id";
        String unvalidTime = "unvalid_time";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
        String uuid = "uuid";
        String validTime = "valid_time";
        String videoUrl = "video_url";
        String wmType = "wm_type";
        String bixQty = "box_qty";
        String dishQty = "dish_qty";
    }

}
