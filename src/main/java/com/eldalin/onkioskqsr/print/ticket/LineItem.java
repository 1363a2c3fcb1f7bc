/*
 * One run of text inside a printed line; content, font size, alignment and display type are public
 * fields set once by the constructor.
 */
package com.eldalin.onkioskqsr.print.ticket;

/**
 * 一行中的一段打印内容
 */
public class LineItem {

    public String content;
    // 字体大小：0x00、0x01、0x10、0x11
    public byte font;
    // 对齐：0左 1中 2右
    public byte align;
    // 0正常 1反显
    public int type;

    public LineItem(String content, byte font, byte align, int type) {
        this.content = content;
        this.font = font;
        this.align = align;
        this.type = type;
    }
}
