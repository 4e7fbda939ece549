/*
 * Worker thread that performs one read for TcpTransport.readInto: it copies up to maxLength of the
 * bytes that the input stream reports as available into buffer, one byte at a time, and stores the
 * count in bytesRead. success is true even when nothing was read and false only on IOException.
 */
package com.norvazo.csjlabellib.e.transport;

import java.io.IOException;

final class ReadThread extends Thread {
	public volatile boolean success;
	public  int bytesRead;
	
    private TcpTransport owner;
	private byte[] buffer;
	private int maxLength;

	public ReadThread(TcpTransport owner, byte[] buffer, int maxLength) {
		super();
        this.owner = owner;
		this.buffer = buffer;
		this.maxLength = maxLength;
		this.success = false;
		this.bytesRead = 0;
	}

	@Override
	public final void run () {
		this.bytesRead = 0;
		
		try {
			this.bytesRead = owner.input.available();
			if (owner.input.available() > 0) {
				this.bytesRead = (maxLength < this.bytesRead) ? maxLength : this.bytesRead;
				for (int counter = 0; counter < bytesRead; ++counter) {
					buffer[counter] = (byte) owner.input.read();
				}
			}
			this.success = true;
		} catch (IOException e) {
			this.success = false;
		}
	}
}
