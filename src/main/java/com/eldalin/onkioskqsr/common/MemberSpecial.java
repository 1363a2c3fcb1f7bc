/*
 * Builds per-dish member pricing records by joining customer levels, level rights, price templates
 * and template details, then prices dishes from them. The public initMemberSpecial(List) loads all
 * four tables once, stores a default level in DishCache, then walks the dishes and each dish's
 * standard sub-list. Each record is put into the dish's own map, keyed by level enum, and appended
 * to DishCache's shared map of lists, keyed by dish uuid. The read side uses the default level,
 * the logged-in customer's level and the record's price type and rounding rule to choose what to
 * show and what price to charge.
 */
package com.eldalin.onkioskqsr.common;

import com.eldalin.onkioskqsr.common.entity.CrmCustomerLevelRights;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTemplet;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTempletDetail;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.customer.MemberLevelEnum;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.util.Utils;
import com.eldalin.onkioskqsr.util.ValueEnumHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberSpecial implements Serializable {

	/**
	 * Selects the rounding in formatPrice: 1 half-up, 2 up, 3 down, and any other value half-up,
	 * always to 2 decimal places.
	 */
	private int carryBitRule;
	/**
	 * Read only when priceType is 1; it is divided by 10, so 8.5 means pay 85% of the price.
	 */
	private float discount;
	private int level;
	private Long levelId;
	private String levelName;
	/**
	 * Read only when priceType is 2, as a fixed price that replaces the dish price.
	 */
	private float memberPrice;
	private String priceTempletName;
	/**
	 * 1 means discount, 2 means fixed member price; any other value makes toPrivilegesPrice return
	 * -1.
	 */
	private int priceType;

	public int getCarryBitRule() {
		return carryBitRule;
	}

	public void setCarryBitRule(int carryBitRule) {
		this.carryBitRule = carryBitRule;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Long getLevelId() {
		return levelId;
	}

	public void setLevelId(Long levelId) {
		this.levelId = levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public float getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(float memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getPriceTempletName() {
		return priceTempletName;
	}

	public void setPriceTempletName(String priceTempletName) {
		this.priceTempletName = priceTempletName;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	/**
	 * Linear scan that returns the first level whose id matches the rights record's level id, or
	 * null when none matches.
	 */
	private static CustomerLevel getCustomerLevel(List<CustomerLevel> customerLevels, CrmCustomerLevelRights crmCustomerLevelRights) {
		for (CustomerLevel customerLevel : customerLevels) {
			if (customerLevel.getId().equals(crmCustomerLevelRights.getCustomerLevelId())) {
				return customerLevel;
			}
		}
		return null;
	}

	/**
	 * Collects every rights record that points at the template, so one template can serve several
	 * levels; returns an empty list when none do.
	 */
	private static List<CrmCustomerLevelRights> getCrmCustomerLevelRights(List<CrmCustomerLevelRights> crmCustomerLevelRightses, MemberPriceTemplet templet) {
		List<CrmCustomerLevelRights> r = new ArrayList<CrmCustomerLevelRights>();
		for (CrmCustomerLevelRights crmCustomerLevelRights : crmCustomerLevelRightses) {
			if (templet.getId().equals(crmCustomerLevelRights.getPriceTempletId())) {
				r.add(crmCustomerLevelRights);
			}
		}
		return r;
	}

	/**
	 * Returns only the first rights record for the level, even if several exist.
	 */
	private static CrmCustomerLevelRights getCrmCustomerLevelRights(List<CrmCustomerLevelRights> crmCustomerLevelRightses, CustomerLevel customerLevel) {
		for (CrmCustomerLevelRights crmCustomerLevelRights : crmCustomerLevelRightses) {
			if (customerLevel.getId().equals(crmCustomerLevelRights.getCustomerLevelId())) {
				return crmCustomerLevelRights;
			}
		}
		return null;
	}

	/**
	 * Finds the template a detail row belongs to; null when the detail references a template not
	 * in the list.
	 */
	private static MemberPriceTemplet getMemberPriceTemplet(List<MemberPriceTemplet> memberPriceTemplets, MemberPriceTempletDetail memberPriceTempletDetail) {
		for (MemberPriceTemplet t : memberPriceTemplets) {
			if (memberPriceTempletDetail.getPriceTempletId().equals(t.getId())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Same lookup as the overload above, driven by a rights record's template id instead of a
	 * detail's.
	 */
	private static MemberPriceTemplet getMemberPriceTemplet(List<MemberPriceTemplet> memberPriceTemplets, CrmCustomerLevelRights crmCustomerLevelRights) {
		for (MemberPriceTemplet t : memberPriceTemplets) {
			if (t.getId().equals(crmCustomerLevelRights.getPriceTempletId())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Gathers every detail row for one brand dish across all templates; dishId must be non-null
	 * because equals is called on it.
	 */
	private static List<MemberPriceTempletDetail> getMemberPriceTempletDetails(List<MemberPriceTempletDetail> memberPriceTempletDetails, Long dishId) {
		List<MemberPriceTempletDetail> r = new ArrayList<MemberPriceTempletDetail>();
		for (MemberPriceTempletDetail memberPriceTempletDetail : memberPriceTempletDetails) {
			if (dishId.equals(memberPriceTempletDetail.getBrandDishId())) {
				r.add(memberPriceTempletDetail);
			}
		}
		return r;
	}

	private static List<MemberPriceTempletDetail> getMemberPriceTempletDetails(List<MemberPriceTempletDetail> memberPriceTempletDetails,
			MemberPriceTemplet memberPriceTemplet) {
		List<MemberPriceTempletDetail> r = new ArrayList<MemberPriceTempletDetail>();
		for (MemberPriceTempletDetail memberPriceTempletDetail : memberPriceTempletDetails) {
			if (memberPriceTemplet.getId().equals(memberPriceTempletDetail.getPriceTempletId())) {
				r.add(memberPriceTempletDetail);
			}
		}
		return r;
	}

	/**
	 * Entry point: the four queryAll calls run once here, and their lists are reused through the
	 * whole recursive walk, so no table is re-read per dish.
	 */
	public static void initMemberSpecial(List<DishShop> dishShops) {
		List<CustomerLevel> customerLevels = CustomerLevel.queryAll();
		List<CrmCustomerLevelRights> crmCustomerLevelRightses = CrmCustomerLevelRights.queryAll();
		List<MemberPriceTemplet> memberPriceTemplets = MemberPriceTemplet.queryAll();
		List<MemberPriceTempletDetail> memberPriceTempletDetails = MemberPriceTempletDetail.queryAll();
		DishCache dishCache = DishCache.getInstance();
		dishCache.setDefaultLevel(MemberSpecial.initDefaultLevel(customerLevels, crmCustomerLevelRightses, memberPriceTemplets, memberPriceTempletDetails));
		MemberSpecial.initMemberSpecial(customerLevels, crmCustomerLevelRightses, memberPriceTemplets, memberPriceTempletDetails, dishShops);
	}
	
	/**
	 * Walks the levels in list order and returns the enum of the first level that has a rights
	 * record, an existing template and at least one detail in that template. For example, if level
	 * A has no rights and level B maps to a template with two details, the result is B's level.
	 * When no level qualifies, __UNKNOWN__ is returned, which makes getDefaultMemberSpecial return
	 * null for every dish.
	 */
	private static MemberLevelEnum initDefaultLevel(List<CustomerLevel> customerLevels, List<CrmCustomerLevelRights> crmCustomerLevelRightses,
			List<MemberPriceTemplet> memberPriceTemplets, List<MemberPriceTempletDetail> memberPriceTempletDetails) {
		for (CustomerLevel customerLevel : customerLevels) {
			CrmCustomerLevelRights crmCustomerLevelRights = getCrmCustomerLevelRights(crmCustomerLevelRightses, customerLevel);
			if (crmCustomerLevelRights == null) {
				continue;
			}
			MemberPriceTemplet memberPriceTemplet = getMemberPriceTemplet(memberPriceTemplets, crmCustomerLevelRights);
			if (memberPriceTemplet == null) {
				continue;
			}
			List<MemberPriceTempletDetail> memberPriceTempletDetailList = getMemberPriceTempletDetails(memberPriceTempletDetails, memberPriceTemplet);
			if (memberPriceTempletDetailList.size() == 0) {
				continue;
			}
			MemberLevelEnum mle = formatLevel(customerLevel.getLevel());
			return mle;
		}
		return MemberLevelEnum.__UNKNOWN__;
	}

	/**
	 * For each dish: detail rows for its brand dish id lead to their template, then to every
	 * rights record on that template, then to the rights record's level, and each complete chain
	 * yields one record.
	 */
	public static void initMemberSpecial(List<CustomerLevel> customerLevels, List<CrmCustomerLevelRights> crmCustomerLevelRightses,
			List<MemberPriceTemplet> memberPriceTemplets, List<MemberPriceTempletDetail> memberPriceTempletDetails, List<DishShop> dishShops) {

		for (DishShop t : dishShops) {
			List<MemberPriceTempletDetail> memberPriceTempletDetailList = getMemberPriceTempletDetails(memberPriceTempletDetails, t.getBrandDishId());
			for (MemberPriceTempletDetail memberPriceTempletDetail : memberPriceTempletDetailList) {
				MemberPriceTemplet memberPriceTemplet = getMemberPriceTemplet(memberPriceTemplets, memberPriceTempletDetail);
				if (memberPriceTemplet != null) {
					List<CrmCustomerLevelRights> crmCustomerLevelRightsList = getCrmCustomerLevelRights(crmCustomerLevelRightses, memberPriceTemplet);
					for (CrmCustomerLevelRights crmCustomerLevelRights : crmCustomerLevelRightsList) {
						// Only rights records with isDiscount equal to 0 produce a record; all
						// others are skipped for this dish.
						if(crmCustomerLevelRights.getIsDiscount() == 0){
							CustomerLevel customerLevel = getCustomerLevel(customerLevels, crmCustomerLevelRights);
							if (customerLevel != null) {
								MemberSpecial s = new MemberSpecial();
								s.setLevelId(customerLevel.getId());
								s.setLevel(customerLevel.getLevel());
								s.setLevelName(customerLevel.getName());
								s.setCarryBitRule(crmCustomerLevelRights.getCarryBitRule());
								s.setPriceType(memberPriceTemplet.getPriceType());
								s.setPriceTempletName(memberPriceTemplet.getName());
								s.setDiscount(memberPriceTempletDetail.getDiscount());
								s.setMemberPrice(memberPriceTempletDetail.getMemberPrice());
								// Keyed by level enum, so a later record for the same level
								// replaces an earlier one in this map, while the cache list below
								// keeps both.
								t.getMemberSpecialHashMap().put(formatLevel(s.getLevel()), s);
								// The list for a dish uuid is created on first use and appended to
								// afterwards; this method never clears it, so each call adds
								// records again.
								HashMap<String, List<MemberSpecial>> cacheMemberSpecial = DishCache.getInstance().getCacheMemberSpecial();
								if (cacheMemberSpecial.containsKey(t.getUuid())) {
									List<MemberSpecial> list = cacheMemberSpecial.get(t.getUuid());
									list.add(s);
								} else {
									List<MemberSpecial> list = new ArrayList<MemberSpecial>();
									list.add(s);
									cacheMemberSpecial.put(t.getUuid(), list);
								}
								continue;
							}
						}
					}
				}
			}
			// Recurses into the dish's standard list with the same tables; the recursion stops at
			// dishes whose standard list is empty.
			List<DishShop> standardDishShop = t.getStandardList();
			initMemberSpecial(customerLevels, crmCustomerLevelRightses, memberPriceTemplets, memberPriceTempletDetails, standardDishShop);
		}
	}

	/**
	 * Maps the stored integer level to MemberLevelEnum through ValueEnumHelper, building a new
	 * helper on each call.
	 */
	private static MemberLevelEnum formatLevel(int level) {
		ValueEnumHelper<Integer, MemberLevelEnum> helper = new ValueEnumHelper<Integer, MemberLevelEnum>(MemberLevelEnum.class);
		MemberLevelEnum mle = helper.toEnum(level);
		return mle;
	}

	public static MemberSpecial getDefaultMemberSpecial(DishShop dishShop) {
		return MemberSpecial.getDefaultMemberSpecial(dishShop.getMemberSpecialHashMap());
	}

	public static MemberSpecial getDefaultMemberSpecial(DishTradeItem dishTradeItem) {
		return MemberSpecial.getDefaultMemberSpecial(dishTradeItem.getMemberSpecialHashMap());
	}

	/**
	 * Returns null when no default level was found or the dish has no records; otherwise it
	 * returns the record for the default level, which is also null when the dish has no record at
	 * that level.
	 */
	private static MemberSpecial getDefaultMemberSpecial(HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap) {
		MemberLevelEnum defaultLevel = DishCache.getInstance().getDefaultLevel();
		if (defaultLevel == MemberLevelEnum.__UNKNOWN__ || memberSpecialHashMap.size() == 0) {
			return null;
		}
		return memberSpecialHashMap.get(defaultLevel);
	}

	public enum MemberShowTemplet {
		MEMBER_LOGIN, MEMBER_DEFAULT, MEMBER_NONE
	}

	public MemberShowTemplet getMemberShowTemplet(DishShop dishShop) {
		return getMemberShowTemplet(dishShop.getMemberSpecialHashMap());
	}

	public MemberShowTemplet getMemberShowTemplet(DishTradeItem dishTradeItem) {
		return getMemberShowTemplet(dishTradeItem.getMemberSpecialHashMap());
	}

	/**
	 * For a logged-in member, the result is LOGIN when the dish has a record for the customer's
	 * level and NONE otherwise. For a guest, the result is DEFAULT when the dish has any record
	 * and NONE when it has none.
	 */
	public MemberShowTemplet getMemberShowTemplet(HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap) {
		CustomerManager customerManager = CustomerManager.getInstance();
		// 是否登陆会员
		if (customerManager.isMember()) {
			Customer customer = customerManager.getLoginCustomer();
			if (memberSpecialHashMap.containsKey(customer.getLevel())) {
				return MemberShowTemplet.MEMBER_LOGIN;
			} else {
				return MemberShowTemplet.MEMBER_NONE;
			}
		} else {
			return memberSpecialHashMap.size() == 0 ? MemberShowTemplet.MEMBER_NONE : MemberShowTemplet.MEMBER_DEFAULT;
		}
	}

	public BigDecimal toPrivilegesPrice(DishShop dishShop) {
		return toPrivilegesPrice(dishShop.getMarketPrice());
	}

	public BigDecimal toPrivilegesPrice(DishTradeItem dishTradeItem) {
		return toPrivilegesPrice(dishTradeItem.getPrice());
	}

	/**
	 * Example with priceType 1, discount 8.5 and price 20.00: discountB is 0.85, t is 20.00 × 0.15
	 * = 3.00, and the new price is 17.00, which is then rounded by carryBitRule. The divide to 2
	 * places rounds off the long binary expansion that new BigDecimal(float) produces.
	 */
	public BigDecimal toPrivilegesPrice(BigDecimal price) {
		if (priceType == 1) {
			// 计算优惠金额=零售价-零售价*discount/10
			BigDecimal discountB = new BigDecimal(discount).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP);
			BigDecimal t = Utils.setBigDecimalScale(price.multiply(BigDecimal.ONE.subtract(discountB)));
			BigDecimal newPrice = price.subtract(t);
			return this.formatPrice(newPrice, this.carryBitRule);
		} else if (priceType == 2) {
			// 会员价:memberPrice
			BigDecimal memberPriceB = new BigDecimal(Float.toString(this.memberPrice));
			return this.formatPrice(memberPriceB, this.carryBitRule);
		} else {
			// -1 marks an unrecognised price type, so callers must test for it before using the
			// result as a price.
			return new BigDecimal(-1);
		}
	}

	// 进位规则:保留2位小数,四舍五入 1 ,直接进位 2 ,直接舍去 3
	private BigDecimal formatPrice(BigDecimal price, int carryBitRule) {
		// Example for 12.341: rule 1 gives 12.34, rule 2 gives 12.35 (ROUND_UP moves away from
		// zero), rule 3 gives 12.34.
		switch (carryBitRule) {
		case 1:
			return price.setScale(2, BigDecimal.ROUND_HALF_UP);
		case 2:
			return price.setScale(2, BigDecimal.ROUND_UP);
		case 3:
			return price.setScale(2, BigDecimal.ROUND_DOWN);
		default:
			return price.setScale(2, BigDecimal.ROUND_HALF_UP);
		}
	}

}
