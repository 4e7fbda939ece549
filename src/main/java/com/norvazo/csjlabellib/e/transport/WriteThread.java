package com.norvazo.csjlabellib.e.transport;

import java.io.IOException;

final class WriteThread extends Thread {
	public volatile boolean success;
	public int bytesAvailable;
	
	private TcpTransport owner;
	private byte[] data;
	
	public WriteThread(TcpTransport owner, byte[] data) {
		super();
		this.owner = owner;
		this.data = data;
		this.success = false;
		this.bytesAvailable = 0;
	}

	@Override
	public final void run () {
		this.bytesAvailable = 0;
		
		try {
			owner.output.write(this.data, 0, data.length);
			owner.output.flush();
			
			try {
				Thread.sleep(2);
			} catch (Exception ex) {
			}

			// bytesAvailable holds the count of input bytes waiting after the 2 ms pause;
			// TcpTransport only checks success.
			this.bytesAvailable = owner.input.available();
			this.success = true;
			
		} catch (IOException e) {
			this.success = false;
		}
	}
}
