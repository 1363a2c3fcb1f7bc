// Stand-in for android_serialport_api.SerialPortFinder: lists the serial device files under /dev
// (ttyS*, ttyUSB*, ...) of each serial driver named in /proc/tty/drivers.
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    /**
     * Empty when /proc/tty/drivers can't be read.
     */
    public List<SerialPortDevice> getAllDrivices() {
        List<SerialPortDevice> devices = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files == null)
            return devices;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            try {
                String line;
                // e.g. "rk_serial            /dev/ttyS       4 64-67 serial"
                while ((line = reader.readLine()) != null) {
                    String[] w = line.trim().split(" +");
                    if (w.length < 5 || !w[w.length - 1].equals("serial"))
                        continue;
                    String code = w[0];
                    String root = w[w.length - 4];
                    for (File file : files) {
                        if (file.getAbsolutePath().startsWith(root))
                            devices.add(new SerialPortDevice(file.getName(), code, file.getAbsolutePath()));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return devices;
    }
}
