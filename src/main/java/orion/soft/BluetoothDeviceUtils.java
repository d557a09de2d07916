/*
 * Returns a Bluetooth device's alias through one static method.
 */
package orion.soft;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothDeviceUtils {
    public static String getDeviceAlias(BluetoothDevice sistema) {
        return sistema.getAlias();
    }
}
