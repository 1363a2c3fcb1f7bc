/*
 * Builds and prints checkout receipts for a trade held in mTradeInfo, either as one receipt or as
 * one receipt per window. doPrint and doMultiTicketPrint both pass a list of dishes to
 * printOneTicket, which prints header, window and serial line, memo, trade number, member, dish
 * rows, totals, extra charges, amount due and footer in that fixed order, then cuts the page. The
 * dish list alone drives the dish rows and the subtotal line. Trade number, extra charges,
 * privilege amount and amount due are read from the whole trade, so on split tickets each ticket
 * repeats those trade-wide figures. mTradeInfo must be set before printing; printerTicketDishMap
 * is needed only for split printing.
 */
package com.eldalin.onkioskqsr.print.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.entity.OrderTradePrivilege;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.print.PrintManage;
import com.eldalin.onkioskqsr.trade.PropertyStringTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.util.DateTimeUtil;
import com.eldalin.onkioskqsr.util.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 结账小票 生成、打印
 */
public class PrintConsumeTicket extends AbstractTicket1{
    private static final long serialVersionUID = 1L;

    private static final String TAG = PrintConsumeTicket.class.getSimpleName();
    public TradeInfo getTradeInfo() {
		return mTradeInfo;
	}


	public void setTradeInfo(TradeInfo mTradeInfo) {
		this.mTradeInfo = mTradeInfo;
	}




	/**
	 * Every print step reads trade, tradeExtra, tradeItems and loginCustomer from here, so it must
	 * be set through setTradeInfo before doPrint or doMultiTicketPrint runs, or they print
	 * nothing.
	 */
	protected TradeInfo mTradeInfo;
    /**
     * Each key is the window name printed on that ticket, and its set holds the sku uuids whose
     * dishes go on that ticket.
     */
    protected Map<String, Set<String>> printerTicketDishMap;

    public void setPrinterTicketDishMap(Map<String, Set<String>> printerTicketDishMap) {
        this.printerTicketDishMap = printerTicketDishMap;
    }
    public PrintConsumeTicket(PrintManage printManage) {
        super(printManage);
    }

    @Override
    public void doPrint() {
        // Prints a single ticket with all dishes and a null window name, so the header shows only
        // the plate or serial number, right-aligned.
        if(mTradeInfo != null) {
        	  printOneTicket(null, mTradeInfo.tradeItems, mTradeInfo.loginCustomer);
        }
    }

    public void doMultiTicketPrint() {
        if (mTradeInfo != null && printerTicketDishMap != null) {
            // Works on a copy so that removing assigned dishes leaves mTradeInfo.tradeItems
            // untouched; whatever is left after all keys goes on the final "others" ticket.
            List<PropertyStringTradeItem> waitPrintItems = new ArrayList<>(mTradeInfo.tradeItems);
            for (String key : printerTicketDishMap.keySet()) {
                Set<String> ticketDishSet = printerTicketDishMap.get(key);

                List<PropertyStringTradeItem> dishesInOneTicket = new ArrayList<>();
                for (Iterator<PropertyStringTradeItem> it = waitPrintItems.iterator(); it.hasNext();) {
                    PropertyStringTradeItem tradeItem = it.next();
                    String itemUuid = tradeItem.getTradeItem().getSkuUuid();
                    // A matched dish is removed at once, so a sku listed under several keys lands
                    // only on the first key the loop reaches, and no dish prints twice.
                    if (ticketDishSet.contains(itemUuid)) {
                        dishesInOneTicket.add(tradeItem);
                        it.remove();
                    }
                }
                // A window whose set matches no dish gets no ticket, because printOneTicket
                // returns early on an empty list.
                printOneTicket(key, dishesInOneTicket, mTradeInfo.loginCustomer);
            }

            /* Print the rest */
            printOneTicket(mRes.getString(R.string.ticket_window_others), waitPrintItems, mTradeInfo.loginCustomer);
        }
    }

    private void printOneTicket(String windowName, List<PropertyStringTradeItem> dishes, Customer loginCustomer) {
        try {
            // An empty list skips the whole ticket, including header and cut, so no blank receipt
            // comes out.
            if (dishes.isEmpty()) {
                return;
            }
            // The call order below is the printed layout from top to bottom; the solid separators
            // come from inside the steps, so reordering them also moves the separators.
            printHeader(printManage);
            printWindowAndTradeSerialNo(printManage, windowName);
            printTradeMemo(printManage);
            printTradeNo(printManage);
            printMemberInfo(printManage, loginCustomer);
            printDishes(printManage, dishes, loginCustomer);
            printAmount(printManage, dishes, loginCustomer);
            printSrcPriceAndPrivilege(printManage, dishes, loginCustomer);
            printExtraCharge(printManage);
            printNeedPay(printManage);
            printFooter(printManage);
            cutPage(printManage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printShopName(PrintManage driver) throws IOException {
        // The shop name line is skipped when the name is blank after trimming.
        String shopName = DinnerApplication.getInstance().getShopName().trim();
        if (!TextUtils.isEmpty(shopName)) {
            driver.printlnCenterAlignLine(shopName, PrintManage.FontSize.FONT_SIZE_THREE);
        }
    }

    public void printHeader(PrintManage driver) throws IOException {
        printShopName(driver);
        driver.printBlankLine(1);
        printTradeTitle(driver);
        driver.printBlankLine(1);
    }

    public void printTradeTitle(PrintManage driver) throws IOException {
        driver.printlnCenterAlignLine(mRes.getString(R.string.receiptTicket), PrintManage.FontSize.FONT_SIZE_THREE);
    }
    public void printWindowAndTradeSerialNo(PrintManage driver, String windowName) throws IOException {
        // A stored isFlapper flag together with a non-empty number plate takes priority; otherwise
        // the trade serial number is used, and if neither exists the number text stays empty.
        boolean isFlapper= GlobalFileStorage.getBooleanInfo("isFlapper");
        String printNumberText = "";
        if (isFlapper && !TextUtils.isEmpty(TradeManager.getInstance().numberPlateText)) {
            printNumberText = mRes.getString(R.string.trade_flapper) + TradeManager.getInstance().numberPlateText;
        } else if (mTradeInfo.tradeExtra != null && !TextUtils.isEmpty(mTradeInfo.tradeExtra.getSerialNumber())) {
            printNumberText = mRes.getString(R.string.trade_serial_number) + mTradeInfo.tradeExtra.getSerialNumber();
        }

        // With a window name, the window label and the number share one large-font line, using 24
        // as the width argument where default-size lines use 48; without one, only the number is
        // printed, right-aligned.
        if (!TextUtils.isEmpty(windowName)) {
            driver.printlnLeftAlignLine(inflateMiddle(mRes.getString(R.string.ticket_window) + windowName + " ", printNumberText, 24), PrintManage.FontSize.FONT_SIZE_THREE);
        } else {
            driver.printlnRightAlignLine(printNumberText, PrintManage.FontSize.FONT_SIZE_THREE);
        }
    }

    public void printTradeMemo(PrintManage driver) throws IOException {
    	String tradeMemo = mTradeInfo.trade.getTradeMemo();
    	// The separator and memo line appear only when the trade has a memo, so tickets without
    	// one go straight to the trade number block.
    	if (!TextUtils.isEmpty(tradeMemo)) {
            printSolidLine(driver);
    		driver.printlnLeftAlignLine(mRes.getString(R.string.trade_memo_print) + tradeMemo, PrintManage.FontSize.FONT_SIZE_DEFAULT);
    	}
    }

    public void printTradeNo(PrintManage driver) throws IOException {
        printSolidLine(driver);
        String tradeVo = mTradeInfo.trade.getTradeNo();
        // When the trade has any extra charges, the carry-out short label is put on the same line
        // as the trade number.
        if (mTradeInfo.getExtraChartList().size()> 0 ) {
            driver.printlnLeftAlignLine(inflateMiddle(mRes.getString(R.string.trade_NO) + tradeVo, mRes.getString(R.string.delivery_type_carry_short), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
        } else {
            driver.printlnLeftAlignLine(mRes.getString(R.string.trade_NO) + tradeVo, PrintManage.FontSize.FONT_SIZE_DEFAULT);
        }
    }

    public boolean isMember(Customer loginCustomer) {
        // A customer counts as a member only when logged in and holding a non-null level;
        // otherwise no member line is printed and printPrivilege receives the same customer
        // unchanged.
        return loginCustomer != null && loginCustomer.getLevel() != null;
    }

    public void printMemberInfo(PrintManage driver, Customer loginCustomer) throws IOException {
        if (isMember(loginCustomer)) {
            String name = loginCustomer.getCustomerName();
            String phone = loginCustomer.getMobile();
            StringBuilder sb = new StringBuilder();
            Context context = DinnerApplication.getInstance();
            // With a name, the line reads member label, colon, name, plus the phone in the bracket
            // format if present; with only a phone, it is member label followed by the phone
            // without a colon; with neither, nothing is printed.
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone)) {
                if (!TextUtils.isEmpty(name)) {
                    sb.append(context.getString(R.string.member)).append(context.getString(R.string.colon)).append(name);
                    if (!TextUtils.isEmpty(phone)) {
                        sb.append(String.format(context.getString(R.string.bracket), Utils.encryptPhone(phone)));
                    }
                } else {
                    sb.append(context.getString(R.string.member));
                    sb.append(Utils.encryptPhone(phone));
                }
            }
            if (sb.length() != 0) {
                driver.printlnLeftAlignLine(sb.toString(),PrintManage.FontSize.FONT_SIZE_DEFAULT);
            }
        }
    }

    /**
     * 打印菜
     * @param driver
     * @param dishes
     * @throws IOException
     */
    public void printDishes(PrintManage driver, List<PropertyStringTradeItem> dishes, Customer loginCustomer) throws IOException {

        if(dishes == null){
            return;
        }

        printSolidLine(driver);

        // The column widths 22, 10, 8 and 8 add up to 48, and printSingleDish and printComboDish
        // use the same widths so the dish rows line up under this heading.
        driver.printlnLeftAlignLine(inflateRight(mRes.getString(R.string.item_name), 22)
                +inflateRight(mRes.getString(R.string.price), 10)
                +inflateRight(mRes.getString(R.string.quantity), 8)
                +inflateLeft(mRes.getString(R.string.amount), 8), PrintManage.FontSize.FONT_SIZE_DEFAULT);
        printSolidLine(driver);

        for(int i=0;i<dishes.size();i++){
            PropertyStringTradeItem tradeItem = dishes.get(i);
            // A dish with no child items prints as a single row; otherwise it is treated as a
            // combo whose children are printed beneath it. The loop index becomes the 1-based row
            // number.
            if (tradeItem.getSonItems().size() == 0){
                printSingleDish(driver, tradeItem, false, i, loginCustomer);
            } else {
                //套餐 sonDatas
                printComboDish(driver, tradeItem, i, loginCustomer);
            }
        }
    }

    public void printExtraCharge(PrintManage driver) throws IOException {
        List<OrderTradePrivilege> extraChargeList = mTradeInfo.getExtraChartList();

        // Each extra charge prints as name and amount rounded half-up to two decimals; an empty
        // list prints nothing.
        if ( extraChargeList.size() > 0) {
            for(OrderTradePrivilege item : extraChargeList) {
        		driver.printlnLeftAlignLine(inflateMiddle(item.getPrivilegeName(), item.getPrivilegeAmount().setScale(2, RoundingMode.HALF_UP).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
        	}
        }
    }

    public void printNeedPay(PrintManage driver) throws IOException {
        String receivable = mRes.getString(R.string.trade_total_amount);
        // The amount due comes from the trade total, not from the dishes on this ticket.
        driver.printlnLeftAlignLine(inflateMiddle(receivable, mRes.getString(R.string.money_unit2) + mTradeInfo.trade.getTradeAmount().toPlainString(), 24), PrintManage.FontSize.FONT_SIZE_THREE);
        String payStatus;
        // Any status other than PAID prints the unpaid label.
        if (mTradeInfo.trade.getTradePayStatus() == TradePayStatus.PAID) {
            payStatus = mRes.getString(R.string.trade_paid);
        } else {
            payStatus = mRes.getString(R.string.trade_unpaid);
        }
        driver.printlnRightAlignLine(payStatus, PrintManage.FontSize.FONT_SIZE_THREE);
        printSolidLine(driver);
    }

    public void printFooter(PrintManage driver) throws IOException {
        // If no waiter info is available, getLocalWaiterInfo returns a dash, so the footer line is
        // always printed with the current time.
        String updatorName = getLocalWaiterInfo();
        String printTime=DateTimeUtil.getCurrentDateTime();
        driver.printlnLeftAlignLine(inflateMiddle(mRes.getString(R.string.fuwuyuan) + updatorName, printTime, 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
    }


    /**
     * Returns null for a null or empty input, but an empty list when the input has entries and
     * none match the kind, so callers must handle both cases.
     */
    public List<TradeItemProperty> getTradeItemPropertyListByPropertyType(PropertyKind propertyType, List<TradeItemProperty> itemTradeItemProperties) {
        List<TradeItemProperty> tradeItemPropertyList = null;
        if (itemTradeItemProperties != null && itemTradeItemProperties.size() > 0) {
            tradeItemPropertyList = new ArrayList<>();
            for (TradeItemProperty tradeItemProperty : itemTradeItemProperties) {
                if (tradeItemProperty.getPropertyType() == propertyType) {
                    tradeItemPropertyList.add(tradeItemProperty);
                }
            }
        }
        return tradeItemPropertyList;
    }
    /**
     * Joins the property names with single spaces inside square brackets, for example names A and
     * B give "[A B]"; a null or empty list gives an empty string, so no brackets are added to the
     * dish name.
     */
    public String buildDishStandardStr(List<TradeItemProperty>itemTradeItemProperties) {
        String tmpStandardStr = "";
        if (itemTradeItemProperties != null && itemTradeItemProperties.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int j = 0; j < itemTradeItemProperties.size(); j++) {
                if (j == itemTradeItemProperties.size() - 1) {
                    sb.append(itemTradeItemProperties.get(j).getPropertyName());
                } else {
                    sb.append(itemTradeItemProperties.get(j).getPropertyName() + " ");
                }
            }
            sb.append("]");
            tmpStandardStr = sb.toString();
        }
        return tmpStandardStr;
    }
    /**
     * Only PROPERTY-kind entries are shown. Their unit total is the sum of price times quantity,
     * which is then multiplied by the dish quantity, for example one property at 2 with quantity 1
     * on a dish of quantity 3 gives 6.
     */
    public void printTastesRecipes(PrintManage driver,TradeItem tradeItem, List<TradeItemProperty> itemTradeItemProperties) {
        if(null != itemTradeItemProperties && itemTradeItemProperties.size() > 0){
            StringBuilder sb = new StringBuilder("  [");
            BigDecimal bigDecimalPrice = BigDecimal.ZERO;
            TradeItemProperty tradeItemProperty;
            for(int j=0;j<itemTradeItemProperties.size();j++){
                tradeItemProperty = itemTradeItemProperties.get(j);
                if (tradeItemProperty.getPropertyType() == PropertyKind.PROPERTY) {
                    sb.append(tradeItemProperty.getPropertyName()).append(" ");
                    bigDecimalPrice = bigDecimalPrice.add(tradeItemProperty.getPrice().multiply(tradeItemProperty.getQuantity()));
                }
            }
            // If no PROPERTY entry was appended, the builder still equals its starting text and
            // nothing prints. Otherwise the trailing space is dropped before the closing bracket.
            if(!sb.toString().equals("  [")) {
                sb.deleteCharAt(sb.length()-1);
                sb.append("]");
                bigDecimalPrice = bigDecimalPrice.multiply(tradeItem.getQuantity());
                try {
                    // A total of zero or less prints the bracketed names with no amount column.
                    if(bigDecimalPrice.compareTo(BigDecimal.ZERO) > 0){
                        driver.printlnLeftAlignLine(inflateMiddle(sb.toString(), Utils.setBigDecimalScale(bigDecimalPrice).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
                    } else {
                        driver.printlnLeftAlignLine(sb.toString(), PrintManage.FontSize.FONT_SIZE_DEFAULT);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Gathers only MEMO-kind entries, separated by commas, behind the memo title inside brackets.
     */
    public void printMemo(PrintManage driver, TradeItem tradeItem, List<TradeItemProperty> itemTradeItemProperties) {
        if(null != itemTradeItemProperties && itemTradeItemProperties.size() > 0){
            String name = "  [" + DinnerApplication.getInstance().getString(R.string.memo_title);
            StringBuilder sb = new StringBuilder(name);
            TradeItemProperty tradeItemProperty;
            for(int j=0;j<itemTradeItemProperties.size();j++){
                tradeItemProperty = itemTradeItemProperties.get(j);
                if(tradeItemProperty.getPropertyType() == PropertyKind.MEMO){
                    sb.append(tradeItemProperty.getPropertyName()).append(", ");
                }
            }
            // When nothing was appended the builder still equals the prefix and nothing prints;
            // otherwise the final ", " is cut by its length before the bracket is closed.
            if(!sb.toString().equals(name)) {
                sb.setLength(sb.length()- ", ".length());
                sb.append("]");
                try {
                    driver.printlnLeftAlignLine(sb.toString(),PrintManage.FontSize.FONT_SIZE_DEFAULT);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }


    public void printPrivilege(PrintManage driver, TradeItem tradeItem, Customer loginCustomer) {
        // The privilege for one dish comes from SelectedDishManager for this customer; only a
        // positive amount prints, shown as its negative so it reads as a deduction under the dish.
        BigDecimal privilegePrice = SelectedDishManager.getInstance().getPrivilegePrice(tradeItem,loginCustomer);
        if(privilegePrice.compareTo(BigDecimal.ZERO)>0){
            try {
                driver.printlnLeftAlignLine(inflateMiddle("  " + DinnerApplication.getInstance().getString(R.string.print_member_privilege), Utils.setBigDecimalScale(BigDecimal.ZERO.subtract(privilegePrice)).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Lists the extras with quantity above zero. The printed count is the extra quantity times the
     * dish quantity, for example 2 per dish on a dish of quantity 3 prints "x6". The DecimalFormat
     * pattern drops trailing zeros and keeps at most two decimals.
     */
    public void printExtra(PrintManage driver,TradeItem tradeItem, List<TradeItem> extraTradeItems) {
        if (null != extraTradeItems && extraTradeItems.size() > 0) {
            DecimalFormat df = new DecimalFormat("#######.##");
            StringBuilder sb = new StringBuilder("  [");
            BigDecimal bigDecimalPrice = BigDecimal.ZERO;
            TradeItem extraItem ;
            for (int j = 0; j < extraTradeItems.size(); j++) {
                extraItem = extraTradeItems.get(j);
                if(extraItem.getQuantity().compareTo(BigDecimal.ZERO)==1) {
                    sb.append(extraItem.getSkuName())
                            .append("x")
                            .append(df.format(extraItem.getQuantity().multiply(tradeItem.getQuantity())))
                            .append(" ");
                    // Adds price times the per-dish quantity of each extra, then multiplies once
                    // by the dish quantity after the loop, so the amount covers all portions.
                    bigDecimalPrice = bigDecimalPrice.add(extraItem.getPrice().multiply(extraItem.getQuantity()));
                }
            }
            // If every extra has a zero or negative quantity, nothing was appended and no line
            // prints; otherwise the trailing space is removed before the bracket.
            if(!sb.toString().equals("  [")) {
                sb.deleteCharAt(sb.length()-1);
                sb.append("]");
                bigDecimalPrice = bigDecimalPrice.multiply(tradeItem.getQuantity());
                try {
                    if(bigDecimalPrice.compareTo(BigDecimal.ZERO) > 0){
                        driver.printlnLeftAlignLine(inflateMiddle(sb.toString(), Utils.setBigDecimalScale(bigDecimalPrice).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
                    } else {
                        driver.printlnLeftAlignLine(sb.toString(), PrintManage.FontSize.FONT_SIZE_DEFAULT);
                    }

                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

        }
    }
    /**
     * Sums quantity, per-dish privilege and actual amount over this ticket's dishes only. The
     * printed total is actual amount minus privilege, for example actual amounts 10 and 20 with a
     * privilege of 5 print 25, in columns of 32, 8 and 8, which add up to 48.
     */
    public void printAmount(PrintManage driver, List<PropertyStringTradeItem> dishes, Customer loginCustomer) {

        DecimalFormat df = new DecimalFormat("#######.##");
        BigDecimal quantityBD = BigDecimal.ZERO;
        BigDecimal privilegeBD = BigDecimal.ZERO;
        BigDecimal priceBD = BigDecimal.ZERO;
        for(PropertyStringTradeItem dish : dishes){
            TradeItem tradeItem = dish.getTradeItem();
            quantityBD = quantityBD.add(tradeItem.getQuantity());
            privilegeBD = privilegeBD.add(SelectedDishManager.getInstance().getPrivilegePrice(tradeItem, loginCustomer));
            priceBD = priceBD.add(tradeItem.getActualAmount());
        }
        String totalCount;
        StringBuilder sb = new StringBuilder();
        sb.append(inflateRight(DinnerApplication.getInstance().getString(R.string.total_price), 32));
        // The quantity is formatted from its float value with the same two-decimal,
        // no-trailing-zero pattern used for dish rows.
        totalCount = df.format(quantityBD.floatValue());
        sb.append(inflateRight(totalCount, 8));
        String totalPrice = Utils.setBigDecimalScale(priceBD.subtract(privilegeBD)).toPlainString();
        sb.append(inflateLeft(totalPrice, 8));
        try {
            printSolidLine(driver);
            driver.printlnLeftAlignLine(sb.toString(), PrintManage.FontSize.FONT_SIZE_DEFAULT);
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    public void printSrcPriceAndPrivilege(PrintManage driver,List<PropertyStringTradeItem> dishes, Customer loginCustomer) {
        try {
            //会员优惠打印
            printSolidLine(driver);
            // Only a non-zero trade-wide privilege prints the source price, the sum of this
            // ticket's actual amounts, and the trade's privilege amount.
            if (mTradeInfo.trade.getPrivilegeAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal srcPrice = BigDecimal.ZERO;
                for(PropertyStringTradeItem dish : dishes){
                    TradeItem tradeItem = dish.getTradeItem();
                    srcPrice = srcPrice.add(tradeItem.getActualAmount());
                }

                driver.printlnLeftAlignLine(inflateMiddle(DinnerApplication.getInstance().getString(R.string.print_trade_src),
                        Utils.setBigDecimalScale(srcPrice).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
                driver.printlnLeftAlignLine(inflateMiddle(DinnerApplication.getInstance().getString(R.string.print_trade_privilege),
                        Utils.setBigDecimalScale(mTradeInfo.trade.getPrivilegeAmount()).toPlainString(), 48), PrintManage.FontSize.FONT_SIZE_DEFAULT);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Splits the name into chunks of 10 characters, for example a 23-character name gives chunks
     * 0–10, 10–20 and 20–23, and a 20-character name gives exactly two. A null or empty name gives
     * an empty list.
     */
    private List<String> formatDishName(String dishName) {
        List<String> result = new ArrayList<>();
        if(!TextUtils.isEmpty(dishName)) {
            int dishNameLength = dishName.length();
            // Ceiling division keeps a short last chunk instead of dropping it.
            int segment = dishNameLength % 10 == 0 ? (dishNameLength / 10) : (dishNameLength / 10 + 1);
            for(int i=0; i<segment; i++) {
                int startIndex = i * 10;
                int endIndex = (i + 1) * 10;
                if(endIndex > dishNameLength) {
                    endIndex = dishNameLength;
                }
                result.add(dishName.substring(startIndex, endIndex));
            }
        }
        return result;
    }

    /**
     * Top-level dishes are numbered pos + 1, while child dishes get a "--" prefix, so pos is
     * ignored for children. Spec names from buildDishStandardStr are appended before the name is
     * split.
     */
    public void printSingleDish(PrintManage driver, PropertyStringTradeItem item, boolean isChildDish, int pos, Customer loginCustomer) throws IOException {

        DecimalFormat df = new DecimalFormat("#######.##");
        TradeItem tradeItem = item.getTradeItem();
        String guigeDishStr = buildDishStandardStr(item.getHasStandards());

        String dish_name = (pos + 1) +".";

        if(isChildDish){
            dish_name = "--";
        }
        dish_name = dish_name + tradeItem.getSkuName();
        if (!TextUtils.isEmpty(guigeDishStr)) {
            dish_name = dish_name + guigeDishStr;
        }

        // Unit price and line total are both rounded half-up to two decimals, and the line total
        // is price times quantity, for example 12.5 times 3 gives 37.50.
        String price = tradeItem.getPrice().setScale(2, RoundingMode.HALF_UP).toPlainString();
        String detailPrice = tradeItem.getPrice().multiply(tradeItem.getQuantity()).setScale(2, RoundingMode.HALF_UP).toPlainString();

        List<String> dishNameList = formatDishName(dish_name);
        // When the name runs past one chunk, only the first chunk shares the row with the price,
        // quantity and amount columns; the remaining chunks print alone on the following lines.
        if(dishNameList.size()>1) {
            driver.printlnLeftAlignLine(inflateRight(dishNameList.get(0), 22)
                            + inflateRight(price, 10)
                            + inflateRight(df.format(tradeItem.getQuantity()), 8)
                            + inflateLeft(detailPrice, 8)
                    , PrintManage.FontSize.FONT_SIZE_DEFAULT);
            for (int i = 1; i < dishNameList.size(); i++) {
                driver.printlnLeftAlignLine(dishNameList.get(i), PrintManage.FontSize.FONT_SIZE_DEFAULT);
            }
        } else {
            driver.printlnLeftAlignLine(inflateRight(dish_name,22)
                            + inflateRight(price, 10)
                            + inflateRight(df.format(tradeItem.getQuantity()), 8)
                            + inflateLeft(detailPrice, 8)
                    , PrintManage.FontSize.FONT_SIZE_DEFAULT);
        }

        // Children of a combo show only their row, with no tastes, extras, memo or privilege
        // lines.
        if (!isChildDish) {
            printTastesRecipes(driver,tradeItem, item.getItemProperties());
            printExtra(driver,tradeItem, item.getFeeds());
            printMemo(driver,tradeItem, item.getItemProperties());
            printPrivilege(driver,tradeItem, loginCustomer);
        }

    }

    private void printComboDish(PrintManage driver, PropertyStringTradeItem item, int pos, Customer loginCustomer) throws IOException {
        DecimalFormat df = new DecimalFormat("#######.##");
        TradeItem tradeItem = item.getTradeItem();

        // A combo with zero quantity is skipped entirely, children included, although it still
        // uses up its row number in printDishes.
        if(BigDecimal.ZERO.compareTo(tradeItem.getQuantity()) == 0){
            return;
        }

        String dish_name = (pos + 1) +"."+tradeItem.getSkuName();

        String price = tradeItem.getPrice().setScale(2, RoundingMode.HALF_UP).toPlainString();
        String detailPrice = tradeItem.getPrice().multiply(tradeItem.getQuantity()).setScale(2, RoundingMode.HALF_UP).toPlainString();

        List<String> dishNameList = formatDishName(dish_name);
        if(dishNameList.size()>1) {
            driver.printlnLeftAlignLine(inflateRight(dishNameList.get(0), 22)
                            + inflateRight(price, 10)
                            + inflateRight(df.format(tradeItem.getQuantity()), 8)
                            + inflateLeft(detailPrice, 8)
                    , PrintManage.FontSize.FONT_SIZE_DEFAULT);
            for (int i = 1; i < dishNameList.size(); i++) {
                driver.printlnLeftAlignLine(dishNameList.get(i), PrintManage.FontSize.FONT_SIZE_DEFAULT);
            }
        } else {
            driver.printlnLeftAlignLine(inflateRight(dish_name, 22)
                            + inflateRight(price, 10)
                            + inflateRight(df.format(tradeItem.getQuantity()), 8)
                            + inflateLeft(detailPrice, 8)
                    , PrintManage.FontSize.FONT_SIZE_DEFAULT);
        }

        List<PropertyStringTradeItem> sonDishes = item.getSonItems();
        for(PropertyStringTradeItem dish : sonDishes){
            // Each child is printed as a child dish, so the -1 position is never shown.
            printSingleDish(driver,dish,true, -1, loginCustomer);
        }
        // The combo's privilege is printed once, after all its children, on behalf of the whole
        // combo.
        printPrivilege(driver,tradeItem, loginCustomer);
    }


    /**
     * 获得当前 登录的服务员 信息
     * @return 服务员的名称
     */
    private String getLocalWaiterInfo() {
        UserInfo info = UserInfo.getWaiterInfo();
        // When no waiter is logged in, a dash is returned so the footer still has a value.
        return  info != null ? info.userName : "——";
    }
}
