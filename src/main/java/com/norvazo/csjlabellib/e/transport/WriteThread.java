package com.norvazo.csjlabellib.e.transport;

import java.io.IOException;

final class WriteThread extends Thread {
	public volatile boolean success;
	public int bytesWritten;
	
	private TcpTransport owner;
	private byte[] data;
	
	public WriteThread(TcpTransport owner, byte[] data) {
		super();
		this.owner = owner;
		this.data = data;
		this.success = false;
		this.bytesWritten = 0;
	}

	@Override
	public final void run () {
		this.bytesWritten = 0;
		
		try {
			owner.output.write(this.data, 0, data.length);
			owner.output.flush();
			
			try {
				Thread.sleep(2);
			} catch (Exception ex) {
			}

			// bytesWritten holds the count of input bytes waiting after the 2 ms pause;
			// TcpTransport only checks success.
			this.bytesWritten = owner.input.available();
			this.success = true;
			
		} catch (IOException e) {
			this.success = false;
		}
	}
}
