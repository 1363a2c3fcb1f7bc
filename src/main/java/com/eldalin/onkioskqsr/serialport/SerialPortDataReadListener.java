/*
 * Callback that receives each chunk of text read from the serial port.
 */
package com.eldalin.onkioskqsr.serialport;

public interface SerialPortDataReadListener {
	/**
	 * 从串口读取到数据的回调
	 * @param msg
	 */
	public void onReceive(String msg);
}
