/*
 * Background thread that reads the serial input stream in chunks of up to 64 bytes and passes each
 * chunk, decoded as a String, to the current listener. It stops when interrupted, when the stream
 * is null, or on the first IOException.
 */
package com.eldalin.onkioskqsr.serialport;

import java.io.IOException;
import java.io.InputStream;

public class SerialPortDataReadThread extends Thread {

	private SerialPortDataReadListener listener;
	private InputStream mInputStream;

	public SerialPortDataReadThread(InputStream inputSteam,
			SerialPortDataReadListener listener) {
		this.listener = listener;
		this.mInputStream = inputSteam;
	}

	public void setListener(SerialPortDataReadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();
		while (!isInterrupted() && mInputStream != null) {
			try {
				byte[] buffer = new byte[64];

				if (mInputStream != null) {
					// Each callback gets the bytes from a single read, so a message longer than 64
					// bytes arrives over several callbacks. While the listener is null, data is
					// read and dropped.
					int size = mInputStream.read(buffer);
					if (size > 0) {
						if (listener != null)
							listener.onReceive(new String(buffer, 0, size));
					}
				} else {
					return; // 结束 终止
				}
			} catch (IOException e) {
				e.printStackTrace();
				return; // 结束 终止
			}
		}
	}
}
