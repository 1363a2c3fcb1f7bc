// Stand-in for the lvrenyang printer SDK's ESC/POS command writer (com.lvrenyang.io.Pos): turns
// text, alignment, size and line feeds into ESC/POS bytes written to the bound port.
package com.lvrenyang.io;

import java.io.UnsupportedEncodingException;

public class Pos {

    /** The port the commands go to. */
    public USBPrinting IO;

    public void Set(USBPrinting io) {
        IO = io;
    }

    /**
     * @param align 0 left, 1 center, 2 right (ESC a n)
     */
    public void POS_S_Align(int align) {
        write(new byte[]{0x1b, 0x61, (byte) align});
    }

    /**
     * Prints text from horizontal position nOrgx (dots) at the given width and height scale
     * (0 = normal), font (ESC M) and style (0x08 bold, 0x80 underline).
     */
    public void POS_S_TextOut(String pszString, String encoding, int nOrgx, int nWidthTimes,
                              int nHeightTimes, int nFontType, int nFontStyle) {
        byte[] text;
        try {
            text = pszString.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            text = pszString.getBytes();
        }
        write(new byte[]{
                0x1b, 0x24, (byte) (nOrgx & 0xff), (byte) ((nOrgx >> 8) & 0xff),             // ESC $ position
                0x1d, 0x21, (byte) (((nWidthTimes & 0x07) << 4) | (nHeightTimes & 0x07)),  // GS ! size
                0x1b, 0x4d, (byte) nFontType,                                               // ESC M font
                0x1b, 0x45, (byte) ((nFontStyle & 0x08) != 0 ? 1 : 0),                      // ESC E bold
                0x1b, 0x2d, (byte) ((nFontStyle & 0x80) != 0 ? 1 : 0)});                    // ESC - underline
        write(text);
    }

    public void POS_FeedLine() {
        write(new byte[]{0x0a});
    }

    private void write(byte[] bytes) {
        if (IO != null)
            IO.Write(bytes, 0, bytes.length);
    }
}
