/*
 * Turns lists of entity objects into multi-row REPLACE INTO statements and runs them against the
 * database. batchInsert splits a list into chunks of at most 500 rows. batchInsertLimit500 picks
 * the SQL builder that matches the entity class by name and runs the result through an ORMLite DAO
 * with executeRawNoArgs. Each builder fills one format template per entity with values written
 * inline as SQL literals: strings quoted by formatString, ValueEnum fields reduced to their
 * integer by formatEnum, and BigDecimal written in plain notation. Every member is static and no
 * state is shared between calls.
 */
package com.eldalin.onkioskqsr.init;

import com.j256.ormlite.dao.Dao;
import com.eldalin.onkioskqsr.common.entity.CrmCustomerLevelRights;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishBrandProperty;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishPropertyType;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.DishUnitDictionary;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTemplet;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTempletDetail;
import com.eldalin.onkioskqsr.common.entity.ReasonSetting;
import com.eldalin.onkioskqsr.common.entity.TableArea;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.Tables;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.util.ValueEnum;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Stateless helper. Callers either pass a whole list to batchInsert, or call a create…SQL builder
 * directly with a non-empty list and run the returned text themselves.
 */
public class DishBatchInsert {
	
	/**
	 * Turns a Java string into a single-quoted SQL literal by doubling each embedded quote, so
	 * Tom's becomes 'Tom''s'. Null stays null, and a %s slot then prints the bare word null, which
	 * the database reads as SQL NULL rather than the text "null".
	 */
	private static String formatString(String string) {
		return (string == null) ? null : "'" + string.replace("'", "''") + "'";
	}
	
	/**
	 * Reduces a ValueEnum field to its stored integer so it can fill a %d slot. A null enum yields
	 * null, which %d prints as null, giving SQL NULL.
	 */
	private static Integer formatEnum(ValueEnum<Integer> source) {
		return source == null ? null : source.value();
	}
	
	/**
	 * toPlainString avoids exponent notation, which would not be a usable plain literal: a
	 * BigDecimal built from "1E+3" is written as 1000. The result fills a %s slot without quotes,
	 * so the column receives a number, not text. Null gives SQL NULL the same way as formatString.
	 */
	private static String formatBigDecimal(BigDecimal source) {
		return (source == null) ? null : source.toPlainString();
	}
	
	/**
	 * Every builder follows the same steps: one shared template, one parenthesised tuple per
	 * entity, joined by commas after a fixed column list. The list must not be empty: the final
	 * deleteCharAt would then strip the space after VALUES and leave a statement with no rows.
	 * batchInsert never passes an empty list.
	 */
	public static String createTableAreaSQL(List<TableArea> tableAreas) {
		
		// The %n$ specifiers are positional, so the nth argument of String.format always fills the
		// nth slot. The column list and the argument order must stay aligned one to one. %s slots
		// take text that is already quoted. %d slots need an integral value or null; any other
		// type makes String.format throw IllegalFormatConversionException.
		String fromtString = "(%1$s, %2$s, %3$d, %4$d, %5$d, %6$d, %7$d, %8$d, %9$d, %10$d)";
		
		StringBuilder sb = new StringBuilder();
		
		// REPLACE INTO drops any existing row whose primary or unique key matches a new row, then
		// inserts the new row. Loading the same ids again therefore overwrites those rows rather
		// than duplicating them.
		sb.append("REPLACE INTO tableArea(area_name, uuid, commercial_id, brand_id, last_update_time, layout_is_delete, publish_status, is_delete, id, status) VALUES ");
		
		for (TableArea tableArea : tableAreas) {
			
			// A null getter result prints as null in either kind of slot, so a missing id or
			// timestamp becomes SQL NULL instead of throwing.
			String data = String.format(fromtString, 
					formatString(tableArea.getAreaName()), 
					formatString(tableArea.getUuid()), 
					tableArea.getCommercialId(),
					tableArea.getBrandId(),
					tableArea.getLastUpdateTime(),
					tableArea.getLayoutIsDelete(),
					tableArea.getPublishStatus(),
					tableArea.getIsDelete(),
					tableArea.getId(),
					tableArea.getStatus());
			
			// Each tuple is followed by a comma, including the last one; the comma after the last
			// tuple is removed once the loop ends.
			sb.append(data).append(",");
		}
		
		// Removes the trailing comma. For two rows, "... VALUES (a),(b)," becomes "... VALUES
		// (a),(b)".
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * create_date_time and last_update_time go through %d, so their getters must return integral
	 * values. table_status is the one ValueEnum here and is converted by formatEnum.
	 */
	public static String createTablesSQL(List<Tables> tables) {
		
		String fromtString = "(%1$d, %2$d, %3$d, %4$s, %5$d, %6$s, %7$d, %8$d, %9$d, %10$d, %11$d, %12$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO tables(area_id, commercial_id, create_date_time, uuid, sort, table_name, table_person_count, table_status, table_type_id, last_update_time, id, status) VALUES ");
		
		for (Tables table : tables) {
			
			String data = String.format(fromtString, 
					table.getAreaId(), 
					table.getCommercialID(), 
					table.getCreateDateTime(),
					formatString(table.getUuid()),
					table.getSort(),
					formatString(table.getTableName()),
					table.getTablePersonCount(),
					formatEnum(table.getTableStatus()),
					table.getTableTypeID(),
					table.getLastUpdateTime(),
					table.getId(),
					table.getStatus());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * Every slot in this template is %d, so each getter must return an integral type or null. No
	 * value here needs quoting.
	 */
	public static String createTableInfoSQL(List<TableInfo> tableInfos) {
		
		String fromtString = "(%1$d, %2$d, %3$d, %4$d, %5$d, %6$d, %7$d, %8$d, %9$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO tableInfo(trade_count, area_id, table_id, commercial_id, table_status, table_person_count, real_person_count, id, status) VALUES ");
		
		for (TableInfo tableInfo : tableInfos) {
			
			String data = String.format(fromtString, 
					tableInfo.getTradeCount(), 
					tableInfo.getAreaId(), 
					tableInfo.getTableId(),
					tableInfo.getCommercialId(),
					tableInfo.getTableStatus(),
					tableInfo.getTablePersonCount(),
					tableInfo.getRealPersonCount(),
					tableInfo.getId(),
					tableInfo.getStatus());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * status_flag is the only ValueEnum field here. The three name columns are quoted, and the
	 * rest are numeric ids or timestamps.
	 */
	public static String createDishUnitDictionarySQL(List<DishUnitDictionary> dishUnitDictionaries) {
		
		String dishUnitDictionaryString = "(%1$s, %2$d, %3$s, %4$s, %5$d, %6$s, %7$d, %8$d, %9$d, %10$d, %11$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishUnitDictionary(alias_name, creator_id, creator_name, name, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishUnitDictionary dictionary : dishUnitDictionaries) {
			
			String data = String.format(dishUnitDictionaryString, 
					formatString(dictionary.getAliasName()), 
					dictionary.getCreatorId(), 
					formatString(dictionary.getCreatorName()),
					formatString(dictionary.getName()),
					dictionary.getUpdatorId(),
					formatString(dictionary.getUpdatorName()),
					dictionary.getBrandIdenty(),
					dictionary.getServerCreateTime(),
					dictionary.getServerUpdateTime(),
					formatEnum(dictionary.getStatusFlag()),
					dictionary.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * 18 columns and 18 slots. enabled_flag and status_flag are ValueEnum fields. is_order is
	 * passed as a raw integral value, not through formatEnum.
	 */
	public static String createDishBrandTypeSQL(List<DishBrandType> dishBrandTypes) {
		
		String dishUnitDictionaryString = "(%1$s, %2$d, %3$s, %4$s, %5$d, %6$d, %7$s, %8$s, %9$d, %10$d, %11$s, %12$d, %13$s, %14$d, %15$d, %16$d, %17$d, %18$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishBrandType(alias_name, creator_id, creator_name, dish_type_desc, enabled_flag, is_order, uuid, name, parent_id, sort, type_code, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishBrandType type : dishBrandTypes) {
			
			String data = String.format(dishUnitDictionaryString, 
					formatString(type.getAliasName()), 
					type.getCreatorId(), 
					formatString(type.getCreatorName()),
					formatString(type.getDishTypeDesc()),
					formatEnum(type.getEnabledFlag()),
					type.getIsOrder(),
					formatString(type.getUuid()),
					formatString(type.getName()),
					type.getParentId(),
					type.getSort(),
					formatString(type.getTypeCode()),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * Both enabled_flag and property_kind are ValueEnum fields, so they fill %d slots through
	 * formatEnum, together with status_flag.
	 */
	public static String createDishPropertyTypeSQL(List<DishPropertyType> dishPropertyTypes) {
		
		String dishPropertyTypeString = "(%1$s, %2$d, %3$s, %4$d, %5$s, %6$d, %7$d, %8$d, %9$s, %10$d, %11$d, %12$d, %13$d, %14$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishPropertyType(alias_name, creator_id, creator_name, enabled_flag, name, property_kind, sort, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishPropertyType type : dishPropertyTypes) {
			
			String data = String.format(dishPropertyTypeString, 
					formatString(type.getAliasName()), 
					type.getCreatorId(), 
					formatString(type.getCreatorName()),
					formatEnum(type.getEnabledFlag()),
					formatString(type.getName()),
					formatEnum(type.getPropertyKind()),
					type.getSort(),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * reprice is a BigDecimal written through a %s slot without quotes, so it lands in the table
	 * as a numeric literal, not as text.
	 */
	public static String createDishPropertySQL(List<DishProperty> dishPropertys) {
		
		String dishPropertyString = "(%1$s, %2$d, %3$s, %4$d, %5$s, %6$d, %7$d, %8$s, %9$d, %10$d, %11$s, %12$s ,%13$d, %14$d, %15$d, %16$d, %17$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishProperty(alias_name, creator_id, creator_name, enabled_flag, name, property_kind, property_type_id, reprice, sort, updator_id, updator_name, uuid, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishProperty type : dishPropertys) {
			
			String data = String.format(dishPropertyString, 
					formatString(type.getAliasName()), 
					type.getCreatorId(), 
					formatString(type.getCreatorName()),
					formatEnum(type.getEnabledFlag()),
					formatString(type.getName()),
					formatEnum(type.getPropertyKind()),
					type.getPropertyTypeId(),
					formatBigDecimal(type.getReprice()),
					type.getSort(),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					formatString(type.getUuid()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * Links a dish to a property. dish_id, property_id and property_type_id are written as raw
	 * ids, and property_kind is reduced to its enum integer.
	 */
	public static String createDishBrandPropertySQL(List<DishBrandProperty> dishBrandPropertys) {
		
		String dishBrandPropertyString = "(%1$d, %2$s, %3$d, %4$s, %5$d, %6$d, %7$d, %8$d, %9$s, %10$d, %11$d, %12$d ,%13$d, %14$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishBrandProperty(creator_id, creator_name, dish_id, dish_name, property_id, property_kind, property_type_id, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishBrandProperty type : dishBrandPropertys) {
			
			String data = String.format(dishBrandPropertyString, 
					type.getCreatorId(), 
					formatString(type.getCreatorName()),
					type.getDishId(),
					formatString(type.getDishName()),
					type.getPropertyId(),
					formatEnum(type.getPropertyKind()),
					type.getPropertyTypeId(),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * The widest builder. Its %s slots carry quoted strings, and also unquoted BigDecimal plain
	 * values for quantities and prices.
	 */
	public static String createDishShopSQL(List<DishShop> dishShops) {
		
		// 48 slots, matching the 48 columns spread over the four appends below. Adding or moving a
		// column means renumbering every later %n$ here and keeping the argument list in the same
		// order.
		String dishShopString = "(%1$s, %2$s, %3$d, %4$s, %5$d, %6$d, %7$d, %8$s, %9$s, %10$s, %11$s, %12$s, %13$d, %14$d, %15$d, %16$d, %17$d, %18$s, %19$d, %20$d, %21$s, %22$s, %23$s, %24$s, %25$s, %26$s, %27$s, %28$s, %29$s, %30$d, %31$s, %32$d, %33$s, %34$d, %35$s, %36$s, %37$d, %38$d, %39$s, %40$d, %41$s, %42$d, %43$d, %44$d, %45$d, %46$d, %47$s, %48$s)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishShop(alias_name, barcode, brand_dish_id, brand_dish_uuid, clear_status, wm_type, creator_id, creator_name, dish_code, dish_desc, ")
			.append("dish_increase_unit, dish_name_index, dish_type_id, enabled_flag, has_standard, is_change_price, is_discount_all, video_url, is_send_outside, is_single, ")
			.append("market_price, max_num, min_num, valid_time, name, residue_total, residue_total_wechat, sale_total, sale_total_wechat, sale_type, scene, shop_identy, sku_key, ")
			.append("sort, step_num, uuid, type, unit_id, unvalid_time, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id, dish_qty, box_qty) VALUES " );
		
		for (DishShop type : dishShops) {
			
			// box_qty takes getBixQty through a %s slot, so whatever that value prints as goes
			// into the SQL unquoted. A non-numeric value would break the statement.
			String data = String.format(dishShopString, 
					formatString(type.getAliasName()),
					formatString(type.getBarcode()),
					type.getBrandDishId(),
					formatString(type.getBrandDishUuid()),
					formatEnum(type.getClearStatus()),
					type.getWmType(),
					type.getCreatorId(),
					formatString(type.getCreatorName()),
					formatString(type.getDishCode()),
					formatString(type.getDishDesc()),
					formatBigDecimal(type.getDishIncreaseUnit()),
					formatString(type.getDishNameIndex()),
					type.getDishTypeId(),
					formatEnum(type.getEnabledFlag()),
					formatEnum(type.getHasStandard()),
					formatEnum(type.getIsChangePrice()),
					formatEnum(type.getIsDiscountAll()),
					formatString(type.getVideoUrl()),
					formatEnum(type.getIsSendOutside()),
					formatEnum(type.getIsSingle()),
					formatBigDecimal(type.getMarketPrice()),
					formatBigDecimal(type.getMaxNum()),
					formatBigDecimal(type.getMinNum()),
					formatString(type.getValidTime()),
					formatString(type.getName()),
					formatBigDecimal(type.getResidueTotal()),
					formatBigDecimal(type.getResidueTotalWechat()),
					formatBigDecimal(type.getSaleTotal()),
					formatBigDecimal(type.getSaleTotalWechat()),
					formatEnum(type.getSaleType()),
					formatString(type.getScene()),
					type.getShopIdenty(),
					formatString(type.getSkuKey()),
					type.getSort(),
					formatBigDecimal(type.getStepNum()),
					formatString(type.getUuid()),
					formatEnum(type.getType()),
					type.getUnitId(),
					formatString(type.getUnvalidTime()),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId(),
					formatBigDecimal(type.getDishQty()),
					type.getBixQty());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * Here updator_name comes fourth, right after creator_name, unlike most other builders. Its
	 * argument follows the same position, and the two must be moved together.
	 */
	public static String createDishSetmealGroupSQL(List<DishSetmealGroup> dishSetmealGroups) {
		
		// order_max and order_min are BigDecimal values placed in %s slots (%6$s, %7$s) without
		// quotes.
		String dishSetmealGroupString = "(%1$s, %2$d, %3$s, %4$s, %5$s, %6$s, %7$s, %8$d, %9$d, %10$d, %11$d, %12$d ,%13$d, %14$d, %15$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishSetmealGroup(alias_name, creator_id, creator_name, updator_name, name, order_max, order_min, setmeal_dish_id, sort, updator_id, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishSetmealGroup type : dishSetmealGroups) {
			
			String data = String.format(dishSetmealGroupString, 
					formatString(type.getAliasName()),
					type.getCreatorId(),
					formatString(type.getCreatorName()),
					formatString(type.getUpdatorName()),
					formatString(type.getName()),
					formatBigDecimal(type.getOrderMax()),
					formatBigDecimal(type.getOrderMin()),
					type.getSetmealDishId(),
					type.getSort(),
					type.getUpdatorId(),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * child_dish_type, is_default, is_multi and is_replace are ValueEnum fields. least_cell_num
	 * and price are BigDecimal values written in plain notation.
	 */
	public static String createDishSetmealSQL(List<DishSetmeal> dishSetmeals) {
		
		String dishSetmealString = "(%1$d, %2$d, %3$d, %4$d, %5$s, %6$d, %7$d, %8$d, %9$d, %10$s, %11$s, %12$d ,%13$d, %14$s, %15$d, %16$d, %17$d, %18$d, %19$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishSetmeal(child_dish_id, child_dish_type, combo_dish_type_id, creator_id, creator_name, dish_id, is_default, is_multi, is_replace, least_cell_num, price, sort, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishSetmeal type : dishSetmeals) {
			
			String data = String.format(dishSetmealString, 
					type.getChildDishId(),
					formatEnum(type.getChildDishType()),
					type.getComboDishTypeId(),
					type.getCreatorId(),
					formatString(type.getCreatorName()),
					type.getDishId(),
					formatEnum(type.getIsDefault()),
					formatEnum(type.getIsMulti()),
					formatEnum(type.getIsReplace()),
					formatBigDecimal(type.getLeastCellNum()),
					formatBigDecimal(type.getPrice()),
					type.getSort(),
					type.getUpdatorId(),
					formatString(type.getUpdatorName()),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * type is written through %d as returned by getType, not through formatEnum, so its getter
	 * must already return an integral value.
	 */
	public static String createReasonSettingSQL(List<ReasonSetting> reasonSettings) {
		
		String reasonSettingString = "(%1$d, %2$s, %3$d, %4$d, %5$d, %6$d, %7$d, %8$d, %9$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO ReasonSetting(commercial_id, content, sort, type, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (ReasonSetting type : reasonSettings) {
			
			String data = String.format(reasonSettingString, 
					type.getCommercialID(),
					formatString(type.getContent()),
					type.getSort(),
					type.getType(),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * Seven text columns come first. file_type and file_size are taken directly through %d and
	 * must be integral.
	 */
	public static String createDishBrandMediaSQL(List<DishBrandMedia> dishBrandMedias) {
		
		String dishBrandMediaString = "(%1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$d, %9$d, %10$d, %11$d, %12$d, %13$d, %14$d, %15$d, %16$d, %17$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO DishBrandMedia(uuid, business_type, updator_name, creator_name, file_name, file_url, file_suffixes, file_type, file_size, updator_id, creator_id, brand_dish_id, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (DishBrandMedia type : dishBrandMedias) {
			
			String data = String.format(dishBrandMediaString, 
					formatString(type.getUuid()),
					formatString(type.getBusinessType()),
					formatString(type.getUpdatorName()),
					formatString(type.getCreatorName()),
					formatString(type.getFileName()),
					formatString(type.getFileUrl()),
					formatString(type.getFileSuffixes()),
					type.getFileType(),
					type.getFileSize(),
					type.getUpdatorId(),
					type.getCreatorId(),
					type.getBrandDishId(),
					type.getBrandIdenty(),
					type.getServerCreateTime(),
					type.getServerUpdateTime(),
					formatEnum(type.getStatusFlag()),
					type.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * The target table is named extra_charge in snake case, while the other builders use
	 * entity-style table names. calc_way, discount_flag, enabled_flag and order_flag are ValueEnum
	 * fields.
	 */
	public static String createExtraChargeSQL(List<ExtraCharge> extraCharges) {
		
		String string = "(%1$d, %2$s, %3$d, %4$s, %5$d, %6$d, %7$s, %8$d, %9$d, %10$d, %11$s, %12$d, %13$d, %14$d, %15$d, %16$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO extra_charge(calc_way, content, creator_id, creator_name, discount_flag, enabled_flag, name, order_flag, shop_identy, updator_id, updator_name, brand_identy, server_create_time, server_update_time, status_flag, id) VALUES ");
		
		for (ExtraCharge item : extraCharges) {
			
			String data = String.format(string, 
					formatEnum(item.getCalcWay()),
					formatString(item.getContent()),
					item.getCreatorId(),
					formatString(item.getCreatorName()),
					formatEnum(item.getDiscountFlag()),
					formatEnum(item.getEnabledFlag()),
					formatString(item.getName()),
					formatEnum(item.getOrderFlag()),
					item.getShopIdenty(),
					item.getUpdatorId(),
					formatString(item.getUpdatorName()),
					item.getBrandIdenty(),
					item.getServerCreateTime(),
					item.getServerUpdateTime(),
					formatEnum(item.getStatusFlag()),
					item.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * The column names here mix camelCase and snake_case. They must match the table's column names
	 * exactly as written, because the SQL is sent raw.
	 */
	public static String createCrmCustomerLevelRights(List<CrmCustomerLevelRights> crmCustomerLevelRights) {
		
		// Only discount uses %f. %f always prints six decimal places, so a discount of 0.85 is
		// written as 0.850000. Its getter must return a float, a double or a BigDecimal.
		String string = "(%1$d, %2$d, %3$d, %4$d, %5$d, %6$s, %7$d, %8$f, %9$d, %10$d, %11$d, %12$d, %13$d, "
				+ "%14$d, %15$d, %16$d, %17$d, %18$d, %19$d, %20$d, %21$d, %22$d, %23$d, %24$s, %25$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO CrmCustomerLevelRights(brand_identy, carryBitRule, consumeGainValue, consumeValue, "
				+ "creatorId, creatorName, customerLevelId, discount, exchangeCashValue, exchangeIntegralValue, "
				+ "isDiscount, isDiscountAll, isExchangeCash, isGainAll, "
				+ "isIntegral, isStoreConsumeIntegral, limitIntegral, limitType, "
				+ "priceTempletId, server_create_time, server_update_time, status_flag, updatorId, updatorName, id) VALUES ");
		
		for (CrmCustomerLevelRights item : crmCustomerLevelRights) {
			
			item.isValid();
			// Locale.US fixes the decimal separator of %f as a dot. Under a locale whose separator
			// is a comma, 0.85 would print as 0,85 and add an extra value to the tuple.
			String data = String.format(Locale.US, string, 
					item.getBrandIdenty(),
					item.getCarryBitRule(),
					item.getConsumeGainValue(),
					item.getConsumeValue(),
					item.getCreatorId(),
					formatString(item.getCreatorName()),
					item.getCustomerLevelId(),
					item.getDiscount(),
					item.getExchangeCashValue(),
					item.getExchangeIntegralValue(),
					item.getIsDiscount(),
					item.getIsDiscountAll(),
					item.getIsExchangeCash(),
					item.getIsGainAll(),
					item.getIsIntegral(),
					item.getIsStoreConsumeIntegral(),
					item.getLimitIntegral(),
					item.getLimitType(),
					item.getPriceTempletId(),
					item.getServerCreateTime(),
					item.getServerUpdateTime(),
					formatEnum(item.getStatusFlag()),
					item.getUpdatorId(),
					formatString(item.getUpdatorName()),
					item.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * priceType is written through %d as returned, not through formatEnum. Only status_flag goes
	 * through formatEnum here.
	 */
	public static String createMemberPriceTemplet(List<MemberPriceTemplet> memberPriceTemplets) {
		
		String string = "(%1$d, %2$d, %3$s, %4$s, %5$d, %6$d, %7$d, %8$d, %9$d, %10$s, %11$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO MemberPriceTemplet(brand_identy, creatorId, creatorName, name, priceType, server_create_time, server_update_time, status_flag, updatorId, updatorName, id) VALUES ");
		
		for (MemberPriceTemplet item : memberPriceTemplets) {
			
			item.isValid();
			String data = String.format(string, 
					item.getBrandIdenty(),
					item.getCreatorId(),
					formatString(item.getCreatorName()),
					formatString(item.getName()),
					item.getPriceType(),
					item.getServerCreateTime(),
					item.getServerUpdateTime(),
					formatEnum(item.getStatusFlag()),
					item.getUpdatorId(),
					formatString(item.getUpdatorName()),
					item.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	public static String createMemberPriceTempletDetail(List<MemberPriceTempletDetail> memberPriceTempletDetails) {
		
		// Two %f slots, discount and memberPrice, each printed with six decimal places, so a
		// member price of 12.5 becomes 12.500000.
		String string = "(%1$d, %2$d, %3$d, %4$s, %5$f, %6$f, %7$d, %8$d, %9$d, %10$d, %11$d, %12$s, %13$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO MemberPriceTempletDetail(brandDishId, brand_identy, creatorId, creatorName, discount, memberPrice, priceTempletId, server_create_time, server_update_time, status_flag, updatorId, updatorName, id) VALUES ");
		
		for (MemberPriceTempletDetail item : memberPriceTempletDetails) {
			
			item.isValid();
			// Locale.US keeps the dot as the separator in both %f slots. Otherwise a comma could
			// split one value into two and misalign every later column.
			String data = String.format(Locale.US, string, 
					item.getBrandDishId(),
					item.getBrandIdenty(),
					item.getCreatorId(),
					formatString(item.getCreatorName()),
					item.getDiscount(),
					item.getMemberPrice(),
					item.getPriceTempletId(),
					item.getServerCreateTime(),
					item.getServerUpdateTime(),
					formatEnum(item.getStatusFlag()),
					item.getUpdatorId(),
					formatString(item.getUpdatorName()),
					item.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * createDateTime and modifyDateTime fill %d slots, so they must be integral timestamps. name
	 * is the only quoted column here.
	 */
	public static String createCustomerLevel(List<CustomerLevel> customerLevels) {
		
		String string = "(%1$d, %2$d, %3$d, %4$d, %5$d, %6$d, %7$d, %8$s, %9$d, %10$d, %11$d)";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("REPLACE INTO CustomerLevel(brand_identy, commercialId, createDateTime, isEnable, isNew, level, modifyDateTime, name, needGrownValue, status_flag, id) VALUES ");
		
		for (CustomerLevel item : customerLevels) {
			
			item.isValid();
			String data = String.format(string,
					item.getBrandIdenty(),
					item.getCommercialId(),
					item.getCreateDateTime(),
					item.getIsEnable(),
					item.getIsNew(),
					item.getLevel(),
					item.getModifyDateTime(),
					formatString(item.getName()),
					item.getNeedGrownValue(),
					formatEnum(item.getStatusFlag()),
					item.getId());
			
			sb.append(data).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * Writes the list as a series of REPLACE statements of at most 500 rows each. It returns false
	 * only for a null or empty list. A chunk whose statement fails throws, so the caller's
	 * transaction is rolled back.
	 */
	public static <T extends  IEntity<?>> boolean batchInsert(Class<T> clazz, List<T> datas) throws SQLException {
		
		// Returning early keeps the builders from ever receiving an empty list. An empty list
		// would produce "VALUES" with no rows.
		if (datas == null || datas.isEmpty()) {
			return false;
		}
		
		// The chunk count is the ceiling of dataCount / 500. For 1200 rows, 1200 % 500 is 200, so
		// times = 2 + 1 = 3. For 1000 rows the remainder is 0, so times = 2.
		int dataCount = datas.size();
		int times = 0;
		if (dataCount % 500 == 0) {
			times = dataCount / 500;
		} else {
			times = dataCount / 500 + 1;
		}
		
		for (int i = 0; i < times; i++) {
			
			// The bounds are half-open. For 1200 rows the chunks are [0,500), [500,1000) and
			// [1000,1200), because end is clamped from 1500 down to 1200 on the last pass.
			int start = i * 500;
			int end = (i + 1) * 500;
			if (end > dataCount) {
				end = dataCount;
			}
			
			// subList is a view over datas, so datas must not be structurally changed while the
			// loop runs. Each chunk is a separate statement; a failing one throws, and chunks
			// written before it stay written unless the caller's transaction rolls back.
			batchInsertLimit500(clazz, datas.subList(start, end));
		}
		
		// batchInsertLimit500 returns false when no builder matches the class. That result is not
		// read here, so true is returned as soon as the list is non-empty and nothing threw.
		return true;
	}
	
	/**
	 * Runs one REPLACE for a chunk of at most 500 rows. It returns true only if a SQL builder
	 * matched the class and the statement executed; a failed statement is rethrown.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <T extends  IEntity<?>> boolean batchInsertLimit500(Class<T> clazz, List<T> datas) throws SQLException {
		
		boolean result = false;
		// The DAO is used only to run the raw statement. The target table comes from the SQL text
		// produced by the builder, not from the DAO's own mapping.
		Dao dao = DBManager.getBaseClassDao(clazz);
		String sql = null;
		// Dispatch compares fully qualified class names and only exact matches count, so a
		// subclass of a listed entity finds no builder.
		String className = clazz.getName();
		
		// The unchecked casts hold because clazz and datas share the type T. Each branch hands the
		// list to the builder whose entity type has the same name.
		if (className.equals(TableArea.class.getName())) {
			sql = createTableAreaSQL((List<TableArea>) datas);
		} else if (className.equals(Tables.class.getName())) {
			sql = createTablesSQL((List<Tables>) datas);
		} else if (className.equals(TableInfo.class.getName())) {
			sql = createTableInfoSQL((List<TableInfo>) datas);
		} else if (className.equals(DishUnitDictionary.class.getName())) {
			sql = createDishUnitDictionarySQL((List<DishUnitDictionary>) datas);
		} else if (className.equals(DishBrandType.class.getName())) {
			sql = createDishBrandTypeSQL((List<DishBrandType>) datas);
		} else if (className.equals(DishPropertyType.class.getName())) {
			sql = createDishPropertyTypeSQL((List<DishPropertyType>) datas);
		} else if (className.equals(DishProperty.class.getName())) {
			sql = createDishPropertySQL((List<DishProperty>) datas);
		} else if (className.equals(DishBrandProperty.class.getName())) {
			sql = createDishBrandPropertySQL((List<DishBrandProperty>) datas);
		} else if (className.equals(DishShop.class.getName())) {
			sql = createDishShopSQL((List<DishShop>) datas);
		} else if (className.equals(DishSetmealGroup.class.getName())) {
			sql = createDishSetmealGroupSQL((List<DishSetmealGroup>) datas);
		} else if (className.equals(DishSetmeal.class.getName())) {
			sql = createDishSetmealSQL((List<DishSetmeal>) datas);
		} else if (className.equals(ReasonSetting.class.getName())) {
			sql = createReasonSettingSQL((List<ReasonSetting>) datas);
		} else if (className.equals(DishBrandMedia.class.getName())) {
			sql = createDishBrandMediaSQL((List<DishBrandMedia>) datas);
		} else if (className.equals(ExtraCharge.class.getName())) {
			sql = createExtraChargeSQL((List<ExtraCharge>) datas);
		} else if (className.equals(CrmCustomerLevelRights.class.getName())) {
			sql = createCrmCustomerLevelRights((List<CrmCustomerLevelRights>) datas);
		} else if (className.equals(MemberPriceTemplet.class.getName())) {
			sql = createMemberPriceTemplet((List<MemberPriceTemplet>) datas);
		} else if (className.equals(MemberPriceTempletDetail.class.getName())) {
			sql = createMemberPriceTempletDetail((List<MemberPriceTempletDetail>) datas);
		} else if (className.equals(CustomerLevel.class.getName())) {
			sql = createCustomerLevel((List<CustomerLevel>) datas);
		}
		
		// A null sql means no branch matched. Nothing is executed, and the method returns false
		// without error.
		if (sql != null) {
			try {
				// executeRawNoArgs sends the whole multi-row statement as a single call, with
				// every value already inlined.
				dao.executeRawNoArgs(sql);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		// True only when the statement for this chunk ran without an exception.
		return result;
	}
}
