package com.eldalin.onkioskqsr.print;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface PrintManage {
         
    
    /**打印为空行
     * @param repeat 打印的行数
     * @throws IOException 
     */
    public void printlnBlankLine(int repeat) throws IOException;
    
    /**
     * Description: 打印一整行的repeat行，补齐一整行
     * @param text 需要打印的内容
     * @return 
     * @throws IOException
     */
    public boolean printlnFullRepeatLine(String text) throws IOException;
    
    /**
     * Description:  打印右对齐的行
     * @param text 要打印的内容
     * @param  fontSize 	FontSize.FONT_SIZE_DEFAULT   0   
     *					FontSize.FONT_SIZE_ONE         1
     *					FontSize.FONT_SIZE_TWO       2
     *					FontSize.FONT_SIZE_THREE	3
     */
    public void printlnRightAlignLine(String text,FontSize fontSize) throws IOException;
    
    /**
     * Description: 打印左对齐的行
     * @param text 要打印的内容
     * @param  fontSize 	FontSize.FONT_SIZE_DEFAULT   0   
     *					FontSize.FONT_SIZE_ONE         1
     *					FontSize.FONT_SIZE_TWO       2
     *					FontSize.FONT_SIZE_THREE	3
     */
    public void printlnLeftAlignLine(String text ,FontSize fontSize) throws IOException;
    
    /**
     * Description: 打印中对齐的行
     * @param text 要打印的内容
     * @param  fontSize 	FontSize.FONT_SIZE_DEFAULT   0   
     *					FontSize.FONT_SIZE_ONE         1
     *					FontSize.FONT_SIZE_TWO       2
     *					FontSize.FONT_SIZE_THREE	3
     */
    public void printlnCenterAlignLine(String text ,FontSize fontSize) throws IOException;
    
    /**
     * Description: 切纸
     */
    public boolean cutPage();
    
    /**
     * Description: 打印二维码
     * @param primaryCode
     */
    public boolean printQRCode(String primaryCode) throws UnsupportedEncodingException;
    
	/**
	 * Description: 根据行数来打印空行
	 * @param lineNum
	 * @return
	 */
	public boolean printBlankLine(int lineNum);
	
	/**
	 * 获得设备的连接状况
	 * Description: 
	 * @return 设备连接状况
	 */
	public DeviceConnectStatus getConnectStatus();
	
	/**
	 * 用于测试打印
	 */
	public boolean test();
	
	/**
	 * 枚举类型的字体大小
	 */
	public static enum FontSize{
		FONT_SIZE_DEFAULT, //默认大小
		FONT_SIZE_ONE, //1号
	    FONT_SIZE_TWO,  //2号
	    FONT_SIZE_THREE //3号
	}
}
