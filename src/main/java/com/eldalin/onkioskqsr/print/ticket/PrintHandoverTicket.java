/*
 * Prints a cash handover ticket from a CashHandoverInfo on the PrintManage printer the ticket was
 * built with. doPrint runs the sections in a fixed order: shop name and title, handover time and
 * device number, the pay-mode item table between solid lines, then the total line and a page cut.
 * setCashHandoverInfo must be called before doPrint, because every section after the header reads
 * the handover info. Lines whose text comes out empty, such as a blank shop name, time or device
 * number, are left out rather than printed.
 */
package com.eldalin.onkioskqsr.print.ticket;

import android.content.res.Resources;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.entity.HandoverItem;
import com.eldalin.onkioskqsr.print.PrintManage;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.Utils;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 交班小票
 */
public class PrintHandoverTicket extends AbstractTicket1 {
	
    private CashHandoverInfo cashHandoverInfo;
    
    protected Resources resources = DinnerApplication.getInstance().getResources();

	public PrintHandoverTicket(PrintManage printManage) {
		super(printManage);
	}
	
	public CashHandoverInfo getCashHandoverInfo() {
		return cashHandoverInfo;
	}

	public void setCashHandoverInfo(CashHandoverInfo cashHandoverInfo) {
		this.cashHandoverInfo = cashHandoverInfo;
	}

	/**
	 * An IOException from any section ends the ticket at that point, skipping the later sections
	 * and the page cut. The error is only written to the stack trace, so the caller gets no sign
	 * of failure.
	 */
	@Override
	protected void doPrint() {
		try {
			printHeader(printManage);
			printHandover(printManage);
			printHandoverItems(printManage);
			printTotalAmount(printManage);
			cutPage(printManage);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打印门店名称及交易单据名称
	 * @param driver
	 * @throws IOException
	 */
	private void printHeader(PrintManage driver) throws IOException {
		printShopName(driver);//打印门店名称
		driver.printBlankLine(1);
		printTradeTitle(driver);//打印交易标题
		driver.printBlankLine(1);
	}
	
	/**
	 * 打印门店名称
	 * @param driver
	 * @throws IOException
	 */
	private void printShopName(PrintManage driver) throws IOException {
		// Trimmed first so that a name made only of spaces counts as empty and prints no line.
		String shopName = DinnerApplication.getInstance().getShopName().trim();
		if (!TextUtils.isEmpty(shopName)) {
			driver.printlnCenterAlignLine(shopName, PrintManage.FontSize.FONT_SIZE_THREE);
		}
	}
	
	/**
	 * 打印交易标题
	 * @param driver
	 * @throws IOException
	 */
	private void printTradeTitle(PrintManage driver) throws IOException {
		driver.printlnCenterAlignLine(mRes.getString(R.string.ticket_handover), PrintManage.FontSize.FONT_SIZE_THREE);
	}
	
	/**
	 * 打印交班信息
	 * @param driver
	 * @throws IOException
	 */
	private void printHandover(PrintManage driver) throws IOException {
		printStatisticsTime(driver);
		printDeviceCode(driver);
	}
	
	/**
	 * 打印统计时间
	 * @param driver
	 * @throws IOException
	 */
	private void printStatisticsTime(PrintManage driver) throws IOException {
		 // If the formatter returns an empty string for the create time, the time line is skipped;
		 // otherwise the time is put into the handover time resource template.
		 String time = SystemUtil.formatLongTimeToStr(cashHandoverInfo.getCreateTime());
		 if(!TextUtils.isEmpty(time)) {
			 driver.printlnLeftAlignLine(String.format(resources.getString(R.string.ticket_handover_time), time), PrintManage.FontSize.FONT_SIZE_DEFAULT);
		 }
	}
	
	/**
	 * 打印设备编号
	 * @param driver
	 * @throws IOException
	 */
	private void printDeviceCode(PrintManage driver) throws IOException {
		 String deviceCode = cashHandoverInfo.getDeviceNum();
		 if(!TextUtils.isEmpty(deviceCode)) {
			 driver.printlnLeftAlignLine(String.format(resources.getString(R.string.ticket_handover_device), deviceCode), PrintManage.FontSize.FONT_SIZE_DEFAULT);
		 }
	}
	
	/**
	 * 打印交班信息项目
	 * @param driver
	 * @throws IOException
	 */
	private void printHandoverItems(PrintManage driver) throws IOException {
		printSolidLine(printManage);
		printHandoverItemsTitle(printManage);
		printSolidLine(printManage);
		printHandoverItemsContent(printManage);
	}
	
	/**
	 * 打印交班信息项目标题
	 * @param driver
	 * @throws IOException
	 */
	private void printHandoverItemsTitle(PrintManage driver) throws IOException {
		// The header label, each item's pay name and the total label all go through inflateRight
		// with the same width of 36 before the amount text is appended, so the header, item and
		// total rows share one layout.
		String title = inflateRight(resources.getString(R.string.ticket_handover_item_title1), 36) + resources.getString(R.string.ticket_handover_item_title2);
		driver.printlnLeftAlignLine(title, PrintManage.FontSize.FONT_SIZE_DEFAULT);
	}
	
	/**
	 * 打印交班信息项目内容
	 * @param driver
	 * @throws IOException
	 */
	private void printHandoverItemsContent(PrintManage driver) throws IOException {
		// Prints one row per handover item in list order, with the amount converted to BigDecimal
		// and formatted through Utils.setBigDecimalScale2.
		for (HandoverItem item : cashHandoverInfo.getItems()) {
			String payMode = item.getPayName();//支付方式
			String amouut = Utils.setBigDecimalScale2(new BigDecimal(item.getAmount()));//支付金额
			String content = inflateRight(payMode, 36) + amouut;
			driver.printlnLeftAlignLine(content, PrintManage.FontSize.FONT_SIZE_DEFAULT);
		}
	}
	
	/**
	 * 打印总金额
	 * @param driver
	 * @throws IOException
	 */
	private void printTotalAmount(PrintManage driver) throws IOException {
		printSolidLine(driver);
		// The total comes from the shop actual amount on the handover info, not from adding up the
		// item rows, so it can differ from their sum.
		String string = inflateRight(resources.getString(R.string.total), 36) + Utils.setBigDecimalScale2(new BigDecimal(cashHandoverInfo.getShopActualAmount()));
		driver.printlnLeftAlignLine(string, PrintManage.FontSize.FONT_SIZE_DEFAULT);
	}

	
}
