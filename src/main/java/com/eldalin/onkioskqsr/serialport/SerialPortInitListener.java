package com.eldalin.onkioskqsr.serialport;

/**
 * Called synchronously on the caller's thread. It is true only when the device was found and the
 * port is open.
 */
public interface SerialPortInitListener {
	/**
	 * 串口初始化结果
	 * @param result false:串口失败     true：串口成功
	 */
	public void onInitResult(boolean result);
}
