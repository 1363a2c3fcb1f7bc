/*
 * Drives a network receipt printer over a raw TCP socket: connect() opens port 9100 at the stored
 * IP and keeps the socket's two streams, and every print method then writes ESC/POS-style command
 * bytes and encoded text to that shared output stream. Calls must follow setPrinterIP and connect.
 * Most methods throw IOException while out is null, and disConnect closes and nulls both streams
 * so that later calls fail the same way. getPrinterState reads one status byte back before or
 * after a job. printlnItemList lays several items across one 48-column line, padding between them
 * with spaces.
 */
package com.eldalin.onkioskqsr.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.eldalin.onkioskqsr.print.ticket.LineItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class GP_8XXX_Driver {
	/**
	 * Values for the GS ! character-size byte that printlnItemList sends: the high nibble widens
	 * and the low nibble heightens, so 0x10 doubles width, 0x01 doubles height and 0x11 doubles
	 * both; the width estimate there doubles only for TWO and THREE for this reason.
	 */
	public static final byte FONT_SIZE_THREE = 0x10 | 0x01;
    public static final byte FONT_SIZE_TWO = 0x10;
    public static final byte FONT_SIZE_ONE = 0x01;
    public static final byte FONT_SIZE_DELFAULT = 0;
    /**
     * 默认的数据端口
     */
    protected static final int DEFAULT_DATA_PORT = 9100;
    /**
     * 打印用的默认编码格式
     */
    protected static final String ENCODE_CHAR = "";
    /**
     * 正向打印
     */
    public static final int TYPE_NORMAL = 0x0;
    /**
     * 反向打印
     */
    public static final int TYPE_INVERSE = 0x1;
    /**
     * Passed to getPrinterState to run the pre-print checks, while DONE runs the completion check;
     * DONE's value is also the code carried by the exception thrown when the printer reports it is
     * busy.
     */
    public static final int PRE = 0x1;
    /**
     * 打印完成状态
     */
    public static final int DONE = 0x2;
    /**
     * 对齐状态：左
     */
    public static final byte ALIGN_LEFT = 0x0;
    /**
     * 对齐状态：中
     */
    public static final byte ALIGN_CENTER = 0x1;
    /**
     * 对齐状态：右
     */
    public static final byte ALIGN_RIGHT = 0x2;
    /**
     * 打印机IP地址
     */
    protected String ip;
    /**
     * 链接超时时间 
     */
    private final int TIME_OUT = 1000*5;
    /**
     * 每一页打印时的默认宽度
     */
    protected static final int PAGE_WIDTH = 48;
    /**
     * 链接打印机后获取打印机状态时的监听间隔时间
     */
    private final int GET_STATE_IDLE_TIME = 100;
    /**
     * 链接打印机后获取打印机状态时的最大监听次数
     */
    private final int GET_STATE_RETRY_COUNT = 4;
    /**
     * 输出字节流，用来打印数据
     */
    protected OutputStream out;
    /**
     * 输入字节流，用来获取打印机状态
     */
    protected InputStream in;

    /**
     * Leaves the driver with no address and no streams, so setPrinterIP and then connect must run
     * before anything is printed.
     */
    public GP_8XXX_Driver() {
        init();
    }
    /**
     * 初始化方法,将ip设置为null,out设置为null
     */
    private void init() {

        ip = null;
        out = null;
    }
    /**
     * 设置打印机IP地址，需要的时候动态修改需要可以使用
     */
    public void setPrinterIP(String ip) {

        this.ip = ip;
    }
    /**
     * 获取打印机IP
     */
	public String getPrinterIP() {

        return this.ip;
    }
	/**
	 * 连接打印机方法
	 * @throws IOException
	 */
    public void connect() throws IOException {

    	// A null address is rejected before any socket work, as UnknownHostException, which is a
    	// subclass of IOException.
    	if (ip == null)
    		throw new UnknownHostException("Unkown host:" + ip);
    	// Only the two streams are kept, not the Socket; closing either stream of a socket also
    	// closes the socket, and that is how disConnect releases it.
    	Socket s = new Socket();
    	// Blocks up to TIME_OUT (5000 ms) for the connection; on timeout or refusal the exception
    	// propagates before the assignments below, so out and in keep their previous values.
    	s.connect(new InetSocketAddress(ip, DEFAULT_DATA_PORT), TIME_OUT);
    	out = s.getOutputStream();
    	in = s.getInputStream();
    }
    
    /**
     * 查询打印机状态，状态异常或未收到回复时抛出GP_8XXX_State_Exception。
     * 发送查询命令后按GET_STATE_IDLE_TIME的间隔等待打印机回复。
     * @param states 查询的状态节点：PRE或DONE
     * @throws IOException 
     * @throws GP_8XXX_State_Exception  
     */
    public void getPrinterState(int states) throws IOException,GP_8XXX_State_Exception,InterruptedException {
    	//未打开IO流
    	if (out == null || in == null)
            throw new IOException("You havn't connected to the printer");
    	//发送状态查询命令
    	out.write(new byte[]{});
    	//超过等待状态回复的次数
    	int resCount = 0;
    	// Polls for the reply while no bytes are available, sleeping GET_STATE_IDLE_TIME (100 ms)
    	// each round: resCount goes 0, 1, 2, 3, and the fourth empty check (about 300 ms in)
    	// throws the exception below.
    	while( in.available() == 0 ){
    		//如果超过等待状态回复的次数，抛出异常
    		if(resCount == (GET_STATE_RETRY_COUNT - 1)){
    			throw new GP_8XXX_State_Exception("",0);
    		}
    		//等待
    		Thread.sleep(GET_STATE_IDLE_TIME);
    		//次数+1之后，再次循环，查看输入流
    		resCount++;
    		//超过最大等待次数，直接返回
    		if(resCount >= GET_STATE_RETRY_COUNT){
    			return;
    		}
    	}   
    	//获取状态
    	int temp = in.read();
    	// Only one byte is consumed, so any further bytes the printer sent stay in the stream and
    	// are read by the next call.
    	System.out.println("state = "+temp);
    	//获取状态错误
    	if(temp == -1){
    		// read() returns -1 only at end of stream, meaning the printer closed the connection.
    		throw new GP_8XXX_State_Exception("",0);
    	}
    	//根据查询节点检查状态位
    	switch(states){
    	// Bits are tested in order and the first match wins: bit 0 set, bit 2 set, bit 3 set, bit
    	// 5 clear, bit 6 set. For example, 0x41 throws the busy error although bit 6 is also set.
    	// A states value other than PRE or DONE skips every check and returns normally.
    	case PRE:
    		//判断是否正在打印
    		if((temp&0x01) == 1){
    			System.out.println("(state & 1) == "+(temp&0x01));
    			throw new GP_8XXX_State_Exception("打印机正在打印",DONE);
    		}
    		if(((temp&0x04) >>> 2) == 1){
    			System.out.println("(state & 4) == "+(temp&0x04));
    			throw new GP_8XXX_State_Exception("",0);
    		}
    		if(((temp&0x08) >>> 3) == 1){
    			System.out.println("(state & 8) == "+(temp&0x08));
    			throw new GP_8XXX_State_Exception("",5);
    		}
    		//判断打印机缓存是否不足
    		if((temp&0x20) == 0){
    			// Unlike the other checks, this one fires when its bit is clear, so a status byte
    			// of 0 passes the earlier checks and fails here with code 8.
    			System.out.println("(state & 32) == "+(temp&0x20));
    			throw new GP_8XXX_State_Exception("打印机缓存不足",8);
    		}
    		//判断打印机盖门是否闭合
    		if(((temp&0x40) >>> 6) == 1){
    			System.out.println("(state & 64) == "+(temp&0x40));
    			throw new GP_8XXX_State_Exception("打印机上盖打开",3);
    		}
    		break;
    	// The completion check looks only at bit 1: when it is clear, the call throws with code
    	// GET_STATE_RETRY_COUNT (4), and all other bits are ignored.
    	case DONE:
    		if((temp&0x02) == 0){
    			System.out.println("(state & 2) == "+(temp&0x02));
    			throw new GP_8XXX_State_Exception("",GET_STATE_RETRY_COUNT);
    		}
    		break;
    	}
    }

    /**
     * 断开打印机链接
     */
    public void disConnect() throws IOException {

    	// Each stream is closed and nulled separately, so calling this twice, or before connect,
    	// does nothing.
    	if( in != null){
    		in.close();
    		in = null;
    	}
        if (out != null) {
        	out.close();
            out = null;
        }
    }
    /**
     * 直接发送byte数组打印
     * @param bytes 发送的byte数组
     */
    public void printBytes(byte[] bytes) throws IOException {

    	if (out == null)
            throw new IOException("You havn't connected to the printer");
    	// Bytes go to the printer unchanged, which lets callers send commands this class has no
    	// method for.
    	out.write(bytes);
    }
    /**
     * 打印N行空行
     * @param count
     */
    public void printlnBlankLine(int count) throws IOException {

        if (out == null)
            throw new IOException("You havn't connected to the printer");
        // ESC @ resets the printer's formatting first, so blank lines are fed at default size; a
        // count of 0 or less sends only this reset.
        byte[] executeINI = { ((byte)0x1b), ((byte)'@')};
	    out.write(executeINI, 0, executeINI.length);
        for (int i = 0; i < count; i++) {
            byte[] carriageReturn = { ((byte)0x0d)};
            byte[] lineFeed = { ((byte)0x0a)};
            String s1 = new String(carriageReturn);
            String s2 = new String(lineFeed);

            out.write((s1 + s2).getBytes(ENCODE_CHAR));
        }

    }
    /**
     * 将给定的数据重复打印满一行
     * @param text
     */
    public void printlnFullRepeatLine(String text) throws IOException {

        if (out == null) {
            throw new IOException("You havn't connected to the printer");
        }
        StringBuffer buff = new StringBuffer();
        // Copies are counted by encoded byte length, not characters. A 1-byte text repeats 48
        // times, a 3-byte text 16 times, and a text over 48 bytes not at all. An empty text makes
        // this division throw ArithmeticException.
        int count = PAGE_WIDTH / text.getBytes(ENCODE_CHAR).length;
        for (int i = 0; i < count; i++) {
            buff.append(text);
        }
        buff.append("\n");
        byte[] executeINI = { ((byte)0x1b), ((byte)'@')};
	    out.write(executeINI, 0, executeINI.length);
        out.write((buff.toString().getBytes(ENCODE_CHAR)));
    }

    public void printInverse(String data) throws IOException {

    	// Writes data between the set and cancel command arrays with no newline, so the text can
    	// sit inside a line; printlnItemList uses this path for TYPE_INVERSE items.
    	if (out == null)
            throw new IOException("You havn't connected to the printer");
    	byte[] setInverse = { };
    	out.write(setInverse, 0, setInverse.length);
    	out.write(data.getBytes(ENCODE_CHAR));
    	byte[] cancelInverse = { };
    	out.write(cancelInverse, 0, cancelInverse.length);
    }
    /**
     * 打印右对齐的行
     * @param text
     */
    public void printlnRightAlignLine(String text,byte FontSize) throws IOException {

        if (out == null) {
            throw new IOException("You havn't connected to the printer");
        }
        StringBuffer buff = new StringBuffer();
        byte[] setFontSize = { };
        out.write(setFontSize, 0, setFontSize.length);
        byte[] setRight = { };
        out.write(setRight, 0, setRight.length);
        buff.append(text);
        buff.append("\n");
        // Text and its trailing newline are encoded and written together after the command arrays,
        // so the line ends right after the text.
        out.write((buff.toString().getBytes(ENCODE_CHAR)));

    }
    /**
     * 打印左对齐的行
     * @param text
     * @param FontSize
     */
    public void printlnLeftAlignLine(String text,byte FontSize) throws IOException {

        if (out == null) {
            throw new IOException("You havn't connected to the printer");
        }
        StringBuffer buff = new StringBuffer();
        byte[] setFontSize = { };
        out.write(setFontSize, 0, setFontSize.length);
        byte[] setLeft = { };
        out.write(setLeft, 0, setLeft.length);
        buff.append(text);
        buff.append("\n");
        out.write((buff.toString().getBytes(ENCODE_CHAR)));

    }
    /**
     * 打印居中的行
     * @param text
     * @param FontSize
     */
    public void printlnCenterAlignLine(String text, byte FontSize) throws IOException {

    	if (out == null) {
            throw new IOException("You havn't connected to the printer");
        }
    	StringBuffer buff = new StringBuffer();
    	byte[] setFontSize = { };
        out.write(setFontSize, 0, setFontSize.length);
        byte[] setCenter = { };
        out.write(setCenter, 0, setCenter.length);
        buff.append(text);
        buff.append("\n");
        out.write((buff.toString().getBytes(ENCODE_CHAR)));
        
    }

    /**
     * 切纸
     * @throws IOException
     */
    public void cutPage() throws IOException {
        // Requires a connection like the print methods do, and sends only the cut command array,
        // with no feed before it.
        if (out == null)
            throw new IOException("You havn't connected to the printer");
        byte[] autoCut = { };
    	out.write(autoCut);
    }
    
    public void openMoneyBox() throws IOException {
    	byte[] openMoneyBox = {};
    	out.write(openMoneyBox , 0 , openMoneyBox.length);
    }
    
    /**
     * 打印机闪烁
     * @param number
     * 			次数
     * @param interval
     * 			间隔
     * @param type
     * 			类型
     * @throws IOException
     */
    
    public void voiceTwinkle(int number , int interval , int type) throws IOException{

    	// ESC @ resets first, then ESC C follows with the three arguments. Each int is narrowed to
    	// its low 8 bits, so 300 is sent as 44.
    	byte[] changeLine = new byte[]{0x1B , '@' ,0x1B , 'C' , (byte)number , (byte)interval , (byte)type};
    	out.write(changeLine , 0 , changeLine.length);
    }

	/**
     * 打印图片函数
     * 
     * @param bmp 要打印的位图
     * @throws IOException
     */
    public void PrintPic(Bitmap bmp) throws IOException {
		// The bitmap is sent in bands 24 pixels tall. Each band starts with the escBmp header,
		// followed by three bytes per column whose bits, most significant first, are that column's
		// 24 rows. A pixel prints when its red channel is 0.
		byte[] exeINI = {0x1B, '@'}; // 执行初始化指令
		out.write(exeINI, 0, exeINI.length);
		out.write(new byte[]{});
		byte[] data = {};
		out.write(data, 0, data.length);
		data[0] = 0;
		data[1] = 0;
		data[2] = 0;
		int pixelColor = 0;
		int r = 0;
		int tmep = 0;
		// 打印图片开始
		int k = 0;
		// 图片模式及图片宽度
		byte[] escBmp = {};
		escBmp[2] = 33;
		System.out.println("bmp width=" + bmp.getWidth());
		// Width goes as a low byte and then a high byte; for example, 300 pixels gives 44 and 1.
		escBmp[3] = (byte) (bmp.getWidth() % 256);
		escBmp[4] = (byte) (bmp.getWidth() / 256);
		System.out.println(escBmp[3] + "");
		System.out.println(escBmp[4] + "");
		// height/24 + 1 bands are sent. A 50-pixel image gives 3 bands, the last holding rows 48
		// and 49 with blank bits below them. A height that is an exact multiple of 24 ends with an
		// all-blank band.
		for (int i = 0; i < (bmp.getHeight() / 24 + 1); i++) {
			out.write(escBmp, 0, escBmp.length);
			for (int j = 0; j < bmp.getWidth(); j++) {
				for (k = 0; k < 24; k++) {
					if (((i * 24) + k) < bmp.getHeight()) {
						pixelColor = bmp.getPixel(j, (i * 24) + k);
						r = Color.red(pixelColor);
						// Row k's bit goes into byte k/8 with value 128 >> (k%8); for example, k =
						// 10 adds 32 to the second byte.
						tmep = data[k / 8];
						if (r == 0)
							tmep += (128 >> (k % 8));
						data[k / 8] = (byte) tmep;
					}
				}
				out.write(data, 0, 3);
				// Column bytes are built up with +=, so they must be zeroed before the next column
				// or its bits would add onto this one's.
				data[0] = 0;
				data[1] = 0;
				data[2] = 0;

			}

			// The newline ends the band so the next band prints below it.
			String lineFeed = "\n";
			byte[] lineFeedByte = lineFeed.getBytes();
			out.write(lineFeedByte, 0, lineFeedByte.length);
		}
		// 打印bitmap位图，结束
	}

	/**
	 * Lays items along one line. When adjustPostion is strictly between 0 and the list size,
	 * spaces are inserted before that item so the items from it onward end at the right edge of
	 * PAGE_WIDTH; otherwise the items print as given. The caller's data changes too: itemList is
	 * cleared, and one item may gain a newline.
	 */
	public void printlnItemList(ArrayList<LineItem> itemList, int adjustPostion, int minRemainWidth) throws IOException {
		if (out == null) {
			throw new IOException("You havn't connected to the printer");
		}
		ArrayList<LineItem> tempList = new ArrayList<LineItem>();
		if (adjustPostion < itemList.size() && adjustPostion > 0) {
			int tempWidth = 0;
			for (int i = 0; i < itemList.size(); i++) {
				if (i == adjustPostion) {
					// Width so far is taken modulo PAGE_WIDTH, so only the current printed row
					// counts. If fewer than minRemainWidth columns remain, the previous item ends
					// the row and the count restarts. For example, 44 bytes before with a minimum
					// of 8 leaves 4, so a newline is added.
					tempWidth = tempWidth % PAGE_WIDTH;
					int remainWidth = PAGE_WIDTH - tempWidth;
					System.out.println("line:" + i + "remainWidth:"
							+ remainWidth);
					if (remainWidth < minRemainWidth) {
						itemList.get(i - 1).content += "\n";
						tempWidth = 0;
					}

					// This placeholder is added just before item i, so it lands at index
					// adjustPostion in tempList, where its content is later replaced by the gap.
					LineItem li = new LineItem("", (byte) 0, (byte) 0, 0);
					tempList.add(li);
				}

				// An item with any other font value adds no width.
				switch (itemList.get(i).font) {
				case FONT_SIZE_ONE:
				case FONT_SIZE_DELFAULT:
					tempWidth += itemList.get(i).content.getBytes(ENCODE_CHAR).length;
					break;
				case FONT_SIZE_TWO:
				case FONT_SIZE_THREE:
					tempWidth += itemList.get(i).content.getBytes(ENCODE_CHAR).length * 2;
					break;
				}
				System.out.println("line:" + i + "tempWidth:" + tempWidth);
				tempList.add(itemList.get(i));
			}
			StringBuffer gapString = new StringBuffer();
			// The gap is PAGE_WIDTH minus the width counted after any wrap. Items of 10 and 20
			// bytes with adjustPostion 1 give 48 - 30 = 18 spaces, and a negative gap yields an
			// empty string.
			int gapWidth = PAGE_WIDTH - tempWidth;
			for (int i = 0; i < gapWidth; i++) {
				gapString.append(" ");
			}
			System.out.println("gapWidth:" + gapWidth);
			tempList.get(adjustPostion).content = gapString.toString();
		} else {
			tempList.addAll(itemList);
		}

		itemList.clear();
		for (int i = 0; i < tempList.size(); i++) {
			LineItem li = tempList.get(i);
			// Only the first item sets alignment; each later item sends GS ! with its own font
			// byte, so a size change takes effect from that item on.
			if (i == 0) {
				byte[] tempByte = {};
				out.write(tempByte);
				// 只设置第一项的对齐方式，其余项只设置字体大小
				byte[] setAlign = { ((byte) 0x1b), ((byte) 'a'), li.align };
				out.write(setAlign);
			} else {
				byte[] setFontSize = { ((byte) 0x1d), ((byte) 0x21), li.font };
				out.write(setFontSize);
			}
			// An item whose type is neither TYPE_NORMAL nor TYPE_INVERSE prints nothing.
			if (li.type == GP_8XXX_Driver.TYPE_NORMAL) {
				out.write(li.content.getBytes(ENCODE_CHAR));
			} else if (li.type == GP_8XXX_Driver.TYPE_INVERSE) {
				printInverse(li.content);
			}
		}
		out.write("\n".getBytes(ENCODE_CHAR));// 打印最后的换行
	}

	public void printlnItemList(ArrayList<LineItem> itemList, int adjustPostion) throws IOException {
		// Uses a default minimum of 8 remaining columns before the gap is moved to a new row.
		printlnItemList(itemList, adjustPostion, 8);
	}
}
