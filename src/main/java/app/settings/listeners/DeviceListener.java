/*
 * Callback that receives either the chosen Device or a dismissal without one.
 */
package app.settings.listeners;

import com.melvero.mca.gvpclient.model.Device;

public interface DeviceListener {

    void onDeviceSelected(Device device);

    void onDismissed();
}
