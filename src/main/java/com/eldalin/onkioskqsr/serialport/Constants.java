/*
 * Fixed code, name and baud rate that select and open the serial device.
 */
package com.eldalin.onkioskqsr.serialport;

public class Constants {
	public static final String DEVICE_CODE = "rk_serial";// 串口设备code
	public static final String DEVICE_NAME = "ttyS3";// 串口设备名

	public static final int DEVICE_BAUDRATE = 9600;// 串口设备波特率
}
