// Stand-in for android_serialport_api's device entry: one serial device file and the tty driver
// (code) it belongs to.
package android_serialport_api;

public class SerialPortDevice {

    private final String name;
    private final String code;
    private final String path;

    public SerialPortDevice(String name, String code, String path) {
        this.name = name;
        this.code = code;
        this.path = path;
    }

    /** Device file name, e.g. "ttyS3". */
    public String getName() {
        return name;
    }

    /** Name of the tty driver, e.g. "rk_serial". */
    public String getCode() {
        return code;
    }

    /** Device file path, e.g. "/dev/ttyS3". */
    public String getPath() {
        return path;
    }
}
