/*
 * Base for printable tickets. Subclasses implement doPrint and use the padding helpers to build
 * fixed-width text lines. Width is counted in GBK bytes, so a double-byte character takes two
 * columns. Divider lines and paper cuts go through the given PrintManage.
 */
package com.eldalin.onkioskqsr.print.ticket;

import android.content.res.Resources;
import android.util.Log;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.print.PrintManage;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public abstract class AbstractTicket1 implements Serializable{
	private static final long serialVersionUID = 1L;

	private static final String TAG = AbstractTicket1.class.getSimpleName();
	protected PrintManage printManage;
	protected Resources mRes = DinnerApplication.getInstance().getResources();
	public AbstractTicket1(PrintManage printManage){
		this.printManage= printManage;
	}
	protected abstract void doPrint();
	
	/**
	 * 左对齐
	 */
	protected String inflateRight(String source, int width) {
		StringBuilder stringBuffer = new StringBuilder();
		int blankWidth = 0;
		try {
			// If the text is wider than the line, it keeps its own line and a full row of width
			// spaces follows the newline; for example, width 10 and six Chinese characters (12
			// bytes) gives the text, a newline, then 10 spaces.
			if (source.getBytes("gbk").length > width) {
				stringBuffer.append(source).append("\n");
				blankWidth = width;
			} else {
				stringBuffer.append(source);
				// For example, "ab" in width 5 gets 3 trailing spaces.
				blankWidth = width - source.getBytes("gbk").length;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "", e);
		}
		for (int i = 0; i < blankWidth; i++) {
			stringBuffer.append(" ");
		}
		return stringBuffer.toString();
	}
	
	/**
	 * 右对齐
	 */
	protected String inflateLeft(String source, int width) {

		StringBuilder stringBuffer = new StringBuilder();
		int blankWidth = 0;
		try {
			// If source is wider than width the result is negative, so no padding is added and the
			// text is returned as is.
			blankWidth = width - source.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "", e);
		}
		for (int i = 0; i < blankWidth; i++) {
			stringBuffer.append(" ");
		}
		stringBuffer.append(source);
		return stringBuffer.toString();
	}

	/**
	 * 两端对齐：source1靠左，source2靠右
	 */
	protected String inflateMiddle(String source1, String source2, int width) {
		StringBuilder stringBuffer = new StringBuilder();
		int blankWidth = 0;
		stringBuffer.append(source1);
		try {
			// For example, width 20 with "Total" and "12.50" (5 bytes each) leaves 10 spaces
			// between them; if both together exceed width they are joined with no gap.
			blankWidth = width - source1.getBytes("gbk").length - source2.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "", e);
		}
		for (int i = 0; i < blankWidth; i++) {
			stringBuffer.append(" ");
		}
		stringBuffer.append(source2);

		return stringBuffer.toString();
	}
	
	/**
	 * 输出一条全部为"-"的虚线
	 * @throws IOException
	 */
	public void printSolidLine(PrintManage driver) throws IOException{
		driver.printlnFullRepeatLine("-");
	}
	
	/**
	 * 切纸
	 * @param driver
	 * @throws IOException
	 */
	public void cutPage(PrintManage driver) throws IOException{
		// The blank lines are printed before the cut command, so they come out on this ticket.
		driver.printlnBlankLine(5);
		driver.cutPage();
	}
}
