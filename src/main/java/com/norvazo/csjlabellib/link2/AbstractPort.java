package com.norvazo.csjlabellib.link2;

/**
 * Base class for a transport. send() queues one command and flushes it at once, and close() is
 * reference counted through refCounter.
 */
public abstract class AbstractPort {
	/**
	 * Data fields
	 */
	public ReferenceCounter refCounter = null;
	protected String address = null;
	protected int type = 0;
	public java.io.OutputStream output = null;
	public java.io.InputStream input = null;
	protected android.hardware.usb.UsbDeviceConnection usbConnection = null;
	protected CommandQueue commandQueue = null;

	/**
	 * <p>
	 * Constructs empty port.
	 * </p>
	 */
	public AbstractPort() {
		this.refCounter = new ReferenceCounter();
		this.output = null;
		this.input = null;
		this.usbConnection = null;
		this.commandQueue = new CommandQueue();

		if (this.refCounter.getCount() != 0) {
			throw AbstractPort.sneakyThrow(new PrinterException(10001));
		}
	}

	/**
	 * <p>
	 * Sends buffer.
	 * </p>
	 * 
	 * @param buffer
	 *            buffer to send
	 */
	public final void send(byte[] buffer) throws PrinterException {
		DataBuffer data = new DataBuffer(buffer);
		Command command = new Command(data);
		this.commandQueue.enqueue(command);
		// Every send is flushed immediately, so commands are never batched here.
		this.flush();
	}

	/**
	 * <p>
	 * Read buffer.
	 * </p>
	 * 
	 * @param buffer
	 *            buffer to read
	 * @return read size
	 */
	public final int receive(byte[] buffer) throws PrinterException {
		// Passes a fixed length of 64, not buffer.length.
		return this.readInto(buffer, 64);
	}

	/**
	 * <p>
	 * Starts to detect thread.
	 * </p>
	 */
	public final void startReading() throws PrinterException {
		this.startReader();
	}

	/**
	 * <p>
	 * Ends communication. The port is disconnected and unregistered when the
	 * last reference is closed.
	 * </p>
	 */
	public final synchronized void close() {
		// Locks this and then refCounter, so the count check and the decrement cannot interleave
		// with another close.
		synchronized (this.refCounter) {
			// The port is already fully closed, so a repeated close does nothing.
			if (this.refCounter.getCount() == 0) {
				return;
			}

			// Other holders remain, so only this reference is dropped and the port stays
			// connected.
			if (this.refCounter.getCount() > 1) {
				this.refCounter.decrement();
				return;
			} else {
				try {
					this.disconnect();
				} catch (java.lang.Throwable disconnectError) {
					// A disconnect failure surfaces as error 10000 and leaves the count and the
					// registry entry unchanged, so a later close tries again.
					throw AbstractPort.sneakyThrow(new PrinterException(10000));
				}
				this.refCounter.decrement();
				// Unregisters by this.type and this.address, which have to equal the type and full
				// prefixed id used when the port was opened.
				PortRegistry.getInstance().close(this.type, this.address);
				// poll() hands this null command to whichever thread is waiting on the queue.
				this.commandQueue.enqueue(null);
			}
		}
	}

	protected abstract void startReader() throws PrinterException;

	protected abstract void disconnect();

	protected abstract int readInto(byte[] buffer, int length)
			throws PrinterException;

	protected abstract void flush() throws PrinterException;

	/**
	 * <p>
	 * Throws a checked exception without declaring it.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The unchecked cast lets any Throwable escape without a throws clause. The
		// RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}
}
