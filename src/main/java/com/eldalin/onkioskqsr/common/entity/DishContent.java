/*
 * Bundles the configuration data sets into one object, one DishItem per kind of record: return
 * reasons, brand properties, shop dishes, dish types, units, properties, property types, set
 * meals, set meal groups, extra charges, user info, brand media, member level rights, member
 * levels, member price templates and their detail links. Each slot is set and read on its own,
 * with no check of which slots are filled. Alongside them, a list of string keys is filled through
 * putKey and checked through isContainKey, so callers can record which entries they have handled.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息
 */
public class DishContent {
	/**
	 * Every DishItem slot stays null until its setter is called, so readers must check for null
	 * before using one.
	 */
	private DishItem<ReasonSetting> reasonSetting;	// 退菜原因
	private DishItem<DishBrandProperty> dishBrandProperty;		// 根据品牌|品牌组的功能，门店个性化设置的对应关系
	private DishItem<DishShop> dishShop;				// 菜品
	private DishItem<DishBrandType> dishBrandType;			// 菜品类型
	private DishItem<DishUnitDictionary> dishUnitDictionary;	// 单位
	private DishItem<DishProperty> dishProperty;				// 菜品属性
	private DishItem<DishPropertyType> dishPropertyType;		// 属性类型数据库

	private DishItem<DishSetmeal> dishSetmeal;					// 套餐
	private DishItem<DishSetmealGroup> dishSetmealGroup;		// 套餐组

	private DishItem<ExtraCharge> extraCharge;				// 服务费
	private DishItem<UserInfo> userInfo;					// 用户信息
	private DishItem<DishBrandMedia> dishBrandMedia ;		// 多媒体|电子显示屏
	private DishItem<CrmCustomerLevelRights> crmCustomerLevelRights;		// 会员等级权益
	private DishItem<CustomerLevel> customerLevel;		// 会员等级

	/**
	 * Starts empty rather than null, so putKey, getKeys and isContainKey work on a freshly built
	 * object without a setter call first.
	 */
	private List<String> keys = new ArrayList<String>();
	private DishItem<MemberPriceTemplet> memberPriceTemplet;//会员价套餐
	private DishItem<MemberPriceTempletDetail> memberPriceTempletDetail;//会员价套餐菜品关联表

	public DishContent() {
	}

	public DishItem<ReasonSetting> getReasonSetting() {
		return reasonSetting;
	}

	public void setReasonSetting(DishItem<ReasonSetting> reasonSetting) {
		this.reasonSetting = reasonSetting;
	}

	public DishItem<DishBrandProperty> getDishBrandProperty() {
		return dishBrandProperty;
	}

	public void setDishBrandProperty(DishItem<DishBrandProperty> dishBrandProperty) {
		this.dishBrandProperty = dishBrandProperty;
	}

	public DishItem<DishShop> getDishShop() {
		return dishShop;
	}

	public void setDishShop(DishItem<DishShop> dishShop) {
		this.dishShop = dishShop;
	}

	public DishItem<DishBrandType> getDishBrandType() {
		return dishBrandType;
	}

	public void setDishBrandType(DishItem<DishBrandType> dishBrandType) {
		this.dishBrandType = dishBrandType;
	}

	public DishItem<DishUnitDictionary> getDishUnitDictionary() {
		return dishUnitDictionary;
	}

	public void setDishUnitDictionary(DishItem<DishUnitDictionary> dishUnitDictionary) {
		this.dishUnitDictionary = dishUnitDictionary;
	}

	public DishItem<DishProperty> getDishProperty() {
		return dishProperty;
	}

	public void setDishProperty(DishItem<DishProperty> dishProperty) {
		this.dishProperty = dishProperty;
	}

	public DishItem<DishPropertyType> getDishPropertyType() {
		return dishPropertyType;
	}

	public void setDishPropertyType(DishItem<DishPropertyType> dishPropertyType) {
		this.dishPropertyType = dishPropertyType;
	}

	public DishItem<DishSetmeal> getDishSetmeal() {
		return dishSetmeal;
	}

	public void setDishSetmeal(DishItem<DishSetmeal> dishSetmeal) {
		this.dishSetmeal = dishSetmeal;
	}

	public DishItem<DishSetmealGroup> getDishSetmealGroup() {
		return dishSetmealGroup;
	}

	public void setDishSetmealGroup(DishItem<DishSetmealGroup> dishSetmealGroup) {
		this.dishSetmealGroup = dishSetmealGroup;
	}

	public DishItem<ExtraCharge> getExtraCharge() {
		return extraCharge;
	}

	public void setExtraCharge(DishItem<ExtraCharge> extraCharge) {
		this.extraCharge = extraCharge;
	}

	public DishItem<UserInfo> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(DishItem<UserInfo> userInfo) {
		this.userInfo = userInfo;
	}

	public DishItem<DishBrandMedia> getDishBrandMedia() {
		return dishBrandMedia;
	}

	public void setDishBrandMedia(DishItem<DishBrandMedia> dishBrandMedia) {
		this.dishBrandMedia = dishBrandMedia;
	}

	public DishItem<CrmCustomerLevelRights> getCrmCustomerLevelRights() {
		return crmCustomerLevelRights;
	}

	public void setCrmCustomerLevelRights(
			DishItem<CrmCustomerLevelRights> crmCustomerLevelRights) {
		this.crmCustomerLevelRights = crmCustomerLevelRights;
	}

	public DishItem<CustomerLevel> getCustomerLevel() {
		return customerLevel;
	}

	public void setCustomerLevel(DishItem<CustomerLevel> customerLevel) {
		this.customerLevel = customerLevel;
	}

	public DishItem<MemberPriceTemplet> getMemberPriceTemplet() {
		return memberPriceTemplet;
	}

	public void setMemberPriceTemplet(DishItem<MemberPriceTemplet> memberPriceTemplet) {
		this.memberPriceTemplet = memberPriceTemplet;
	}

	public DishItem<MemberPriceTempletDetail> getMemberPriceTempletDetail() {
		return memberPriceTempletDetail;
	}

	public void setMemberPriceTempletDetail(DishItem<MemberPriceTempletDetail> memberPriceTempletDetail) {
		this.memberPriceTempletDetail = memberPriceTempletDetail;
	}

	/**
	 * Appends without checking, so the same key added twice is stored twice; isContainKey still
	 * answers true and getKeys shows both copies.
	 */
	public void putKey(String key){
		this.keys.add(key);
	}

	/**
	 * Returns the live list itself, so anything a caller adds or removes through it changes what
	 * isContainKey reports afterwards.
	 */
	public List<String> getKeys() {
		return keys;
	}

	/**
	 * Linear search by String equality, so the cost grows with the number of keys stored; a null
	 * argument matches only if a null was added.
	 */
	public boolean isContainKey(String key){
		return keys.contains(key);
	}

}
