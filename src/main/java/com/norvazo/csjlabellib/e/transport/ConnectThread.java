/*
 * Worker thread that puts a new Socket on the owning TcpTransport, connects it to the address
 * within the timeout in milliseconds and records the outcome in the volatile connected flag, which
 * the owner reads after join.
 */
package com.norvazo.csjlabellib.e.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class ConnectThread extends Thread {
	public volatile boolean connected;
	
	private TcpTransport owner;
	private int timeout;
	private InetSocketAddress address;

	public ConnectThread(TcpTransport owner, InetSocketAddress address, int timeout) {
		super();
		this.owner = owner;
		this.address = address;
        this.timeout = timeout;
        this.connected = false;
	}

	@Override
	public final void run () {
		
		owner.socket = null;

		try {
			owner.socket = new Socket();
			owner.socket.connect(address, this.timeout);
			this.connected = true;
		} catch (IOException e) {
			this.connected = false;
		}
	}
}
