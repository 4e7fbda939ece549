/*
 * Keeps one process-wide record of which printer ports are open, as three lists of id entries for
 * network, Bluetooth and USB. open() refuses a port whose id is already listed, builds the
 * matching transport, records its id and gives the port its first reference. close() removes the
 * id again, and AbstractPort calls it once the last reference to a port is closed. Both methods
 * are synchronized on the singleton, so the duplicate check and the insertion of the entry happen
 * as one step.
 */
package com.norvazo.csjlabellib.link2;

import com.norvazo.csjlabellib.e.transport.BluetoothTransport;
import com.norvazo.csjlabellib.e.transport.TcpTransport;
import com.norvazo.csjlabellib.e.transport.UsbTransport;

public final class PortRegistry {
	/**
	 * Static data fields.
	 */
	private static PortRegistry instance = new PortRegistry();

	/**
	 * <p>
	 * Return the singleton.
	 * </p>
	 * 
	 * @return PortRegistry singleton
	 */
	public static synchronized PortRegistry getInstance() {
		// The instance is created when the class loads, so every caller shares the same three
		// lists.
		return PortRegistry.instance;
	}

	/**
	 * Data fields
	 */
	private java.util.Vector networkPorts = null;
	private java.util.Vector bluetoothPorts = null;
	private java.util.Vector usbPorts = null;

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 */
	protected PortRegistry() {
		this.networkPorts = new java.util.Vector(0);
		this.bluetoothPorts = new java.util.Vector(0);

		this.networkPorts.setSize(0);
		this.bluetoothPorts.setSize(0);

		this.usbPorts = new java.util.Vector(0);
		this.usbPorts.setSize(0);
	}

	/**
	 * <p>
	 * Open a port.
	 * </p>
	 * 
	 * @param portType
	 *            the type of port (6:network 7,8:Bluetooth 2:USB)
	 * @param deviceName
	 *            the name of device
	 * @param portNumber
	 *            port number for the network port
	 * @param appContext
	 *            application context for the USB port
	 * @param usbPrintDevice
	 * 			  USB device
	 * @param lanTimeout
	 *            timeout for the network port
	 * @return AbstractPort
	 */
	public final synchronized Object open(int portType, String deviceName,
			int portNumber, android.content.Context appContext,
			android.hardware.usb.UsbDevice usbPrintDevice, int lanTimeout) throws PrinterException {
		AbstractPort port = null;
		RegistryEntry entry = null;

		// Network ids are "IP_" plus the device name, so open(6, "printerA", ...) looks for and
		// then stores "IP_printerA". A second call with the same name fails with 1002 until
		// close() removes that entry.
		if (portType == 6) {
			boolean duplicate = false;
			String portId = null;

			for (int i = 0; i < this.networkPorts.size(); ++i) {
				entry = (RegistryEntry) this.networkPorts.elementAt(i);
				portId = "IP_" + deviceName;

				if (entry.id.equals(portId)) {
					duplicate = true;
					break;
				}
			}

			if (duplicate == false) {
				// The transport is built before the entry is added, so if its constructor throws,
				// nothing is recorded and the name stays free.
				port = new TcpTransport("IP_" + deviceName, deviceName, portNumber, lanTimeout);
				entry = new RegistryEntry();
				entry.id = "IP_" + deviceName;
				this.networkPorts.addElement(entry);

				// A new port's counter starts at 0, so after this it holds 1, the reference that
				// AbstractPort.close() counts down.
				port.refCounter.increment();
			} else {
				// PrinterException : Duplicate port.
				throw PortRegistry.sneakyThrow(new PrinterException(1002));
			}
		} else if ((portType == 7) || (portType == 8)) {
			boolean duplicate = false;
			String portId = null;

			for (int i = 0; i < this.bluetoothPorts.size(); ++i) {
				entry = (RegistryEntry) this.bluetoothPorts.elementAt(i);
				portId = "BD_ADDR_" + deviceName;

				if (entry.id.equals(portId)) {
					duplicate = true;
					break;
				}
			}

			if (duplicate == false) {

				// Types 7 and 8 share one list and one "BD_ADDR_" id, so a name opened as 7 also
				// blocks it as 8. They differ only in the flag passed to the transport.
				if (portType == 8) {
					port = new BluetoothTransport("BD_ADDR_" + deviceName,
							deviceName, true);
				} else {
					port = new BluetoothTransport("BD_ADDR_" + deviceName,
							deviceName, false);
				}

				entry = new RegistryEntry();
				entry.id = "BD_ADDR_" + deviceName;
				this.bluetoothPorts.addElement(entry);

				port.refCounter.increment();
			} else {
				// PrinterException : Duplicate port.
				throw PortRegistry.sneakyThrow(new PrinterException(1002));
			}
		} else if (portType == 2) {
			boolean duplicate = false;
			String portId = null;

			for (int i = 0; i < this.usbPorts.size(); ++i) {
				entry = (RegistryEntry) this.usbPorts.elementAt(i);
				// USB ids are the bare device name, with no prefix.
				portId = deviceName;

				if (entry.id.equals(portId) == true) {
					duplicate = true;
					break;
				}
			}

			if (duplicate == false) {
				port = new UsbTransport(deviceName, appContext, usbPrintDevice);
				entry = new RegistryEntry();
				entry.id = deviceName;
				this.usbPorts.addElement(entry);

				port.refCounter.increment();
			} else {
				// PrinterException : Duplicate port.
				throw PortRegistry.sneakyThrow(new PrinterException(1002));
			}
		} else {
			// Any other type fails with 1001 before anything is recorded.
			throw PortRegistry.sneakyThrow(new PrinterException(1001));
		}

		return port;
	}

	/**
	 * <p>
	 * Close a port.
	 * </p>
	 * 
	 * @param portType
	 *            the type of port
	 * @param deviceName
	 *            the name of device
	 */
	public final synchronized void close(int portType, String deviceName) {
		RegistryEntry entry = null;

		if (portType == 6) {
			boolean found = false;
			String id = null;
			int index = 0;

			for (int i = 0; i < this.networkPorts.size(); ++i) {
				entry = (RegistryEntry) this.networkPorts.elementAt(i);
				// deviceName is compared with the stored id as given, so for network and Bluetooth
				// ports it must already carry the prefix that open() added. A name with no match
				// leaves the lists unchanged.
				id = deviceName;

				if (entry.id.equals(id)) {
					found = true;
					index = i;
					break;
				}
			}

			if (found == true) {
				this.networkPorts.removeElementAt(index);
			}
		}

		if (portType == 7) {
			boolean found = false;
			String id = null;
			int index = 0;

			for (int i = 0; i < this.bluetoothPorts.size(); ++i) {
				entry = (RegistryEntry) this.bluetoothPorts.elementAt(i);
				id = deviceName;

				if (entry.id.equals(id)) {
					found = true;
					index = i;
					break;
				}
			}

			if (found == true) {
				this.bluetoothPorts.removeElementAt(index);
			}
		}

		// Only types 6, 7 and 2 are looked up, and any other type returns without removing an
		// entry.
		if (portType == 2) {
			boolean found = false;
			String id = null;
			int index = 0;

			for (int i = 0; i < this.usbPorts.size(); ++i) {
				entry = (RegistryEntry) this.usbPorts.elementAt(i);
				id = deviceName;

				if (entry.id.equals(id)) {
					found = true;
					index = i;
					break;
				}
			}

			if (found == true) {
				this.usbPorts.removeElementAt(index);
			}

			return;
		}

		return;
	}

	/**
	 * <p>
	 * Throws a checked exception without declaring it.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// Generics erase the cast, so the checked exception leaves unchanged without a throws
		// declaration. Callers write "throw sneakyThrow(...)" only so the compiler sees the branch
		// end, and no value is ever returned.
		throw (T) thrown;
	}
}
