/*
 * Builds one registry of enum types when the class loads and exposes it two ways: as ORMLite data
 * persisters and as Gson type adapters. Each entry pairs a persister and a JSON adapter built on
 * the same ValueEnumHelper, so storage and JSON conversion of an enum go through one helper. Most
 * entries are integer-backed; QueueOrderSource is the single string-backed one. The static block
 * fills the list before either public method can run. registerDataPersisters pushes the persisters
 * into ORMLite's global DataPersisterManager, and gsonBuilder returns a new builder carrying every
 * adapter plus a BigDecimal adapter that accepts blank strings.
 */
package com.eldalin.onkioskqsr.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.field.types.BaseEnumType;
import com.eldalin.onkioskqsr.common.entity.enums.ActionType;
import com.eldalin.onkioskqsr.common.entity.enums.BookingOrderSource;
import com.eldalin.onkioskqsr.common.entity.enums.BookingOrderStatus;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.BusinessTimeType;
import com.eldalin.onkioskqsr.common.entity.enums.BusinessType;
import com.eldalin.onkioskqsr.common.entity.enums.CarryBitRule;
import com.eldalin.onkioskqsr.common.entity.enums.ChildDishType;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.CombinePolicy;
import com.eldalin.onkioskqsr.common.entity.enums.ConnectionType;
import com.eldalin.onkioskqsr.common.entity.enums.CouponRuleType;
import com.eldalin.onkioskqsr.common.entity.enums.CouponType;
import com.eldalin.onkioskqsr.common.entity.enums.CustomerType;
import com.eldalin.onkioskqsr.common.entity.enums.DeliveryStatus;
import com.eldalin.onkioskqsr.common.entity.enums.DeliveryType;
import com.eldalin.onkioskqsr.common.entity.enums.DishFreeFlag;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.DocumentCategory;
import com.eldalin.onkioskqsr.common.entity.enums.DomainType;
import com.eldalin.onkioskqsr.common.entity.enums.ExtraChargeCalcWay;
import com.eldalin.onkioskqsr.common.entity.enums.FixType;
import com.eldalin.onkioskqsr.common.entity.enums.FullSend;
import com.eldalin.onkioskqsr.common.entity.enums.GuestPrinted;
import com.eldalin.onkioskqsr.common.entity.enums.InvalidType;
import com.eldalin.onkioskqsr.common.entity.enums.IsDelete;
import com.eldalin.onkioskqsr.common.entity.enums.IsNextDay;
import com.eldalin.onkioskqsr.common.entity.enums.IsPrintSubmenu;
import com.eldalin.onkioskqsr.common.entity.enums.IssueStatus;
import com.eldalin.onkioskqsr.common.entity.enums.LayoutType;
import com.eldalin.onkioskqsr.common.entity.enums.LimitType;
import com.eldalin.onkioskqsr.common.entity.enums.PayModelGroup;
import com.eldalin.onkioskqsr.common.entity.enums.PaymentType;
import com.eldalin.onkioskqsr.common.entity.enums.PeriodType;
import com.eldalin.onkioskqsr.common.entity.enums.PrepareDishFlag;
import com.eldalin.onkioskqsr.common.entity.enums.PrintPolicy;
import com.eldalin.onkioskqsr.common.entity.enums.PrinterDeviceType;
import com.eldalin.onkioskqsr.common.entity.enums.PrinterKind;
import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyType;
import com.eldalin.onkioskqsr.common.entity.enums.QueueOrderSource;
import com.eldalin.onkioskqsr.common.entity.enums.QueueStatus;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.common.entity.enums.Scope;
import com.eldalin.onkioskqsr.common.entity.enums.SellerAccountType;
import com.eldalin.onkioskqsr.common.entity.enums.SendType;
import com.eldalin.onkioskqsr.common.entity.enums.ServingStatus;
import com.eldalin.onkioskqsr.common.entity.enums.Sex;
import com.eldalin.onkioskqsr.common.entity.enums.ShopUseVersionType;
import com.eldalin.onkioskqsr.common.entity.enums.SourceChild;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.common.entity.enums.SuccessOrFaild;
import com.eldalin.onkioskqsr.common.entity.enums.TableStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TableTypeZone;
import com.eldalin.onkioskqsr.common.entity.enums.TradeDealSettingBusinessType;
import com.eldalin.onkioskqsr.common.entity.enums.TradeDealSettingOperateType;
import com.eldalin.onkioskqsr.common.entity.enums.TradeItemOperationType;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayForm;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayFormType;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeType;
import com.eldalin.onkioskqsr.common.entity.enums.TrueOrFalse;
import com.eldalin.onkioskqsr.common.entity.enums.WmType;
import com.eldalin.onkioskqsr.common.entity.enums.YesOrNo;
import com.eldalin.onkioskqsr.db.ormlite.EnumIntType;
import com.eldalin.onkioskqsr.db.ormlite.EnumStringType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class EnumTypes {
	
	/**
	 * Filled only in the static block and only read afterwards; insertion order is the order in
	 * which persisters and adapters get registered.
	 */
	@SuppressWarnings("rawtypes")
	private static final List<Item<?>> items = new ArrayList<Item<?>>();
	
	/**
	 * Replaces Gson's built-in BigDecimal handling in every builder from gsonBuilder(); the
	 * difference is on the read side, where blank text becomes null.
	 */
	private static TypeAdapter<BigDecimal> BIG_DECIMAL = new TypeAdapter<BigDecimal>() {

		@Override
		public void write(JsonWriter out, BigDecimal value) throws IOException {
			// Goes through JsonWriter.value(Number), so the amount is emitted as a bare JSON
			// number rather than a quoted string.
			out.value(value);
		}

		@Override
		public BigDecimal read(JsonReader in) throws IOException {
			// A JSON null must be consumed with nextNull so the reader advances past it; returning
			// without consuming it would leave the token for the next read.
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			try {
				// nextString also accepts a numeric token, so both 12.50 and "12.50" parse; the
				// text goes straight to the BigDecimal constructor, which keeps its scale (12.50
				// has scale 2).
				String content = in.nextString();
				// Empty or whitespace-only strings such as "" or "  " become null instead of
				// failing the parse.
				if (content.trim().isEmpty()) {
					return null;
				}
				return new BigDecimal(content);
			} catch (NumberFormatException e) {
				// Malformed text like "abc" is rethrown as Gson's JsonSyntaxException, the
				// exception type Gson callers expect for bad input.
				throw new JsonSyntaxException(e);
			}
		}
	};
	
	static {
		// Each entry builds its persister and adapter immediately during class initialisation; an
		// enum gains ORMLite and Gson handling through this class only by being added to this
		// block.
		items.add(new IntItem<ActionType>(ActionType.class));
		items.add(new IntItem<Bool>(Bool.class));
		items.add(new IntItem<BusinessType>(BusinessType.class));
		items.add(new IntItem<ConnectionType>(ConnectionType.class));
		items.add(new IntItem<CustomerType>(CustomerType.class));
		items.add(new IntItem<DeliveryStatus>(DeliveryStatus.class));
		items.add(new IntItem<DeliveryType>(DeliveryType.class));
		items.add(new IntItem<DocumentCategory>(DocumentCategory.class));
		items.add(new IntItem<DomainType>(DomainType.class));
		items.add(new IntItem<FixType>(FixType.class));
		items.add(new IntItem<PaymentType>(PaymentType.class));
		items.add(new IntItem<PayModelGroup>(PayModelGroup.class));
		items.add(new IntItem<PrinterDeviceType>(PrinterDeviceType.class));
		items.add(new IntItem<PrinterKind>(PrinterKind.class));
		items.add(new IntItem<PrintPolicy>(PrintPolicy.class));
		items.add(new IntItem<PrivilegeType>(PrivilegeType.class));
		items.add(new IntItem<PropertyType>(PropertyType.class));
		items.add(new IntItem<Scope>(Scope.class));
		items.add(new IntItem<SellerAccountType>(SellerAccountType.class));
		items.add(new IntItem<Sex>(Sex.class));
		items.add(new IntItem<SourceChild>(SourceChild.class));
		items.add(new IntItem<StatusFlag>(StatusFlag.class));
		items.add(new IntItem<TradePayForm>(TradePayForm.class));
		items.add(new IntItem<TradePayStatus>(TradePayStatus.class));
		items.add(new IntItem<TradeStatus>(TradeStatus.class));
		items.add(new IntItem<TradeType>(TradeType.class));
		items.add(new IntItem<DishType>(DishType.class));
		items.add(new IntItem<ChildDishType>(ChildDishType.class));
		items.add(new IntItem<PropertyKind>(PropertyKind.class));
		items.add(new IntItem<WmType>(WmType.class));
		items.add(new IntItem<ClearStatus>(ClearStatus.class));
		items.add(new IntItem<TableTypeZone>(TableTypeZone.class));
		items.add(new IntItem<TableStatus>(TableStatus.class));
		items.add(new IntItem<BookingOrderStatus>(BookingOrderStatus.class));
		items.add(new IntItem<BookingOrderSource>(BookingOrderSource.class));
		items.add(new IntItem<PeriodType>(PeriodType.class));
		items.add(new IntItem<IsNextDay>(IsNextDay.class));
		items.add(new IntItem<BusinessTimeType>(BusinessTimeType.class));
		items.add(new IntItem<CouponType>(CouponType.class));
		items.add(new IntItem<IsPrintSubmenu>(IsPrintSubmenu.class));
		items.add(new IntItem<YesOrNo>(YesOrNo.class));
		items.add(new IntItem<SuccessOrFaild>(SuccessOrFaild.class));
		items.add(new IntItem<QueueStatus>(QueueStatus.class));
		items.add(new IntItem<SaleType>(SaleType.class));
		items.add(new IntItem<CombinePolicy>(CombinePolicy.class));
		items.add(new IntItem<TradeDealSettingBusinessType>(TradeDealSettingBusinessType.class));
		items.add(new IntItem<TradeDealSettingOperateType>(TradeDealSettingOperateType.class));
		items.add(new IntItem<IssueStatus>(IssueStatus.class));
		items.add(new IntItem<CarryBitRule>(CarryBitRule.class));
		items.add(new IntItem<LimitType>(LimitType.class));
		items.add(new IntItem<IsDelete>(IsDelete.class));
		items.add(new IntItem<LayoutType>(LayoutType.class));
		items.add(new IntItem<TrueOrFalse>(TrueOrFalse.class));
		items.add(new IntItem<CouponRuleType>(CouponRuleType.class));
		items.add(new IntItem<FullSend>(FullSend.class));
		items.add(new IntItem<SendType>(SendType.class));
		// The only string-backed entry: QueueOrderSource goes through ValueEnumHelper<String, E>,
		// EnumStringType and EnumStringAdapter instead of the Integer variants.
		items.add(new StringItem<QueueOrderSource>(QueueOrderSource.class));
		items.add(new IntItem<ShopUseVersionType>(ShopUseVersionType.class));
		items.add(new IntItem<InvalidType>(InvalidType.class));
		items.add(new IntItem<ServingStatus>(ServingStatus.class));
		items.add(new IntItem<GuestPrinted>(GuestPrinted.class));
		items.add(new IntItem<ExtraChargeCalcWay>(ExtraChargeCalcWay.class));
		items.add(new IntItem<TradePayFormType>(TradePayFormType.class));
		items.add(new IntItem<TradeItemOperationType>(TradeItemOperationType.class));
		items.add(new IntItem<PrepareDishFlag>(PrepareDishFlag.class));
		items.add(new IntItem<DishFreeFlag>(DishFreeFlag.class));
	}
	
	/**
	 * Prevents instances; all use goes through the two static methods.
	 */
	private EnumTypes() {}
	
	/**
	 * Registers each entry's persister with ORMLite's process-wide DataPersisterManager, so
	 * ORMLite can find them when it matches field types for entities holding these enums.
	 */
	public static void registerDataPersisters() {
		for (Item<?> item : items) {
			DataPersisterManager.registerDataPersisters(item.getPersister());
		}
	}
	
	/**
	 * Returns a fresh GsonBuilder on every call so callers can add their own settings before
	 * create(); the adapter objects themselves come from the static list and are shared by all
	 * builders.
	 */
	public static GsonBuilder gsonBuilder() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(BigDecimal.class, BIG_DECIMAL);
		for (Item<?> item : items) {
			// Each adapter is keyed by the enum class it reports through getReturnedClass;
			// registerTypeAdapter binds that exact class.
			gsonBuilder.registerTypeAdapter(item.getAdapter().getReturnedClass(),
					item.getAdapter());
		}
		return gsonBuilder;
	}
	
	/**
	 * Per-enum pair of ORMLite persister and Gson adapter; subclasses decide whether the enum's
	 * value is an Integer or a String.
	 */
	@SuppressWarnings("rawtypes")
	private static abstract class Item<E extends Enum<E>> {
		/**
		 * The raw BaseEnumType return type lets both EnumIntType and EnumStringType come back
		 * through one signature.
		 */
		protected abstract BaseEnumType getPersister();
		
		/**
		 * The wildcard return type lets EnumIntAdapter and EnumStringAdapter both be handed out
		 * through one signature.
		 */
		protected abstract EnumTypeAdapter<?, ?> getAdapter();
	}
	
	/**
	 * Integer-backed variant, used by every entry except QueueOrderSource.
	 */
	private static class IntItem<E extends Enum<E>> extends Item<E> {
		@SuppressWarnings("rawtypes")
		private final ValueEnumHelper<Integer, E> valueEnumHelper;
		@SuppressWarnings("rawtypes")
		private final EnumIntType persister;
		@SuppressWarnings("rawtypes")
		private final EnumIntAdapter adapter;
		
		private IntItem(Class<E> classType) {
			// One helper per enum is handed to both the persister and the adapter, so database and
			// JSON conversion share the same helper instance.
			valueEnumHelper = new ValueEnumHelper<Integer, E>(classType);
			persister = new EnumIntType<E>(valueEnumHelper);
			adapter = new EnumIntAdapter<E>(valueEnumHelper);
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected BaseEnumType getPersister() {
			return persister;
		}

		@Override
		protected EnumTypeAdapter<?, ?> getAdapter() {
			return adapter;
		}
	}
	
	/**
	 * String-backed counterpart of IntItem, built the same way but with String as the helper's
	 * value type.
	 */
	private static class StringItem<E extends Enum<E>> extends Item<E> {
		@SuppressWarnings("rawtypes")
		private final ValueEnumHelper<String, E> valueEnumHelper;
		@SuppressWarnings("rawtypes")
		private final EnumStringType persister;
		@SuppressWarnings("rawtypes")
		private final EnumStringAdapter adapter;
		
		private StringItem(Class<E> classType) {
			// As in IntItem, the single helper instance is shared by the persister and the
			// adapter.
			valueEnumHelper = new ValueEnumHelper<String, E>(classType);
			persister = new EnumStringType<E>(valueEnumHelper);
			adapter = new EnumStringAdapter<E>(valueEnumHelper);
		}
		
		@Override
		@SuppressWarnings("rawtypes")
		protected BaseEnumType getPersister() {
			return persister;
		}
		
		@Override
		protected EnumTypeAdapter<?, ?> getAdapter() {
			return adapter;
		}
	}
}
