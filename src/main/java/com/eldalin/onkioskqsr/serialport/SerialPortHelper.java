/*
 * Finds the serial device, opens it and streams its data to a listener through one shared read
 * thread. init picks the device whose code and name match Constants. checkInit and startRead each
 * open the port lazily at 9600 baud. startRead also starts the read thread, or only swaps its
 * listener if the thread already exists. stopRead detaches the listener, and onDestory stops the
 * thread and closes the port, so a later startRead reopens both.
 */
package com.eldalin.onkioskqsr.serialport;

import android.os.Environment;
import android.util.Log;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortDevice;
import android_serialport_api.SerialPortFinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 串口读取工具辅助类
 * 
 */
public class SerialPortHelper {

	private static SerialPortHelper instance;

	/**
	 * SerialPort仅支持单串口
	 */
	private SerialPort mSerialPort;
	/**
	 * Left null when init finds no matching device, which makes isInitSuccess return false.
	 */
	private SerialPortDevice serialPortDevice;
	private SerialPortFinder mSerialPortFinder;

	private SerialPortDataReadThread thread;

	private SerialPortHelper() {
	}

	public static SerialPortHelper getInstance() {
		if (instance == null)
			instance = new SerialPortHelper();
		return instance;
	}

	public void init() {
		mSerialPortFinder = new SerialPortFinder();
		List<SerialPortDevice> listDevices = mSerialPortFinder.getAllDrivices();
		if (listDevices == null || listDevices.isEmpty())
			return;

		for (SerialPortDevice device : listDevices) {
			// Both code and name must match; the first matching device wins.
			if (device.getCode().equals(Constants.DEVICE_CODE)
					&& device.getName().equals(Constants.DEVICE_NAME)) {
				serialPortDevice = device;
				break;
			}
		}
	}

	/**
	 * 是否初始化成功
	 * 
	 * @return
	 */
	public boolean isInitSuccess() {
		if (serialPortDevice == null || mSerialPortFinder == null)
			return false;
		return true;
	}

	/**
	 * 检查初始化是否成功
	 * 
	 * @param listener
	 */
	public void checkInit(SerialPortInitListener listener) {
		if (listener == null)
			return;

		if (!isInitSuccess()) {
			listener.onInitResult(false);
			return;
		}

		if (mSerialPort == null) {
			try {
				// Opened once and shared with startRead. The last argument is passed as 0 flags.
				mSerialPort = new SerialPort(new File(
						serialPortDevice.getPath()), Constants.DEVICE_BAUDRATE,
						0);
			} catch (IOException e) {
				e.printStackTrace();
				listener.onInitResult(false);
				return;
			}
		}

		if (mSerialPort == null) {
			listener.onInitResult(false);
		} else {
			listener.onInitResult(true);
		}
	}

	/**
	 * 开始读取数据
	 * 
	 * @param listener
	 */
	public void startRead(SerialPortDataReadListener listener) {
		if (!isInitSuccess())
			return;

		if (mSerialPort == null) {
			try {
				mSerialPort = new SerialPort(new File(
						serialPortDevice.getPath()),
						Constants.DEVICE_BAUDRATE, 0);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("SerialPort", "实例化串口失败，请检查是否有串口设备，或者是否有读写权限");
			}
		}

		if (mSerialPort == null)
			return;

		// Only the first call creates the thread. Later calls replace its listener and keep
		// reading from the original input stream.
		if(thread == null){
			thread = new SerialPortDataReadThread(mSerialPort.getInputStream(), listener);
			thread.start();
		}else{
			thread.setListener(listener);
		}
	}

	/**
	 * 停止读取
	 */
	public void stopRead() {
		// The thread keeps running and reading, but its chunks are discarded until startRead sets
		// a listener again.
		if(thread != null)
			thread.setListener(null);
	}

	/**
	 * 结束
	 */
	public void onDestory() {
		if (thread != null) {
			// The thread is interrupted and dropped before the port closes. The next startRead
			// therefore opens a new port and starts a fresh thread.
			thread.interrupt();
			thread = null;
		}

		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
	}

	public void saveLog(String data) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"onkioskqsr");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			// The millisecond timestamp names the file, so each call normally writes a new file;
			// two calls in the same millisecond write to the same name.
			File targetFile = new File(dir, System.currentTimeMillis() + ".txt");
			FileWriter writer = new FileWriter(targetFile);
			try {
				writer.write(data);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
