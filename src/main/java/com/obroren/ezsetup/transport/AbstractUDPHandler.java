package com.obroren.ezsetup.transport;

import com.obroren.web.net.Debug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Abstract UDP handler which broadcasts requests and receives the responses.
 * 
 * 
 */
public abstract class AbstractUDPHandler implements SetupHandler, UDPConstants {

	/** The socket to use for sending. */
	protected DatagramSocket sendSocket;

	/** The socket to use for receiving. */
	protected DatagramSocket receiveSocket;

	/** The port on which we receive data. */
	protected int receivePort;

	/**
	 * Prepare sockets for data transfer via UDP.
	 * 
	 * @param timeout
	 *            receive socket time out.
	 * @throws IOException
	 *             communication error.
	 */
	protected void prepareSockets(final int timeout) throws IOException {

		// Each call opens two new sockets on ephemeral ports and overwrites the fields, so pair it
		// with closeSockets. A timeout of 0 makes receive wait without limit, and setSoTimeout
		// rejects a negative one.
		sendSocket = new DatagramSocket();
		receiveSocket = new DatagramSocket();
		// Requests leave from sendSocket, so their source port is not this one. A reply reaches
		// receiveSocket only if the peer sends it to receivePort.
		receivePort = receiveSocket.getLocalPort();
		System.out.println("Receive socket1: " + receivePort);
		System.out.println("Receive socket2: " + receiveSocket.getPort());
		// Wait for the response up to the given timeout. If it is not
		// received an error will be indicated.
		receiveSocket.setSoTimeout(timeout);
	}

	/**
	 * Close the sockets after data transfer completed.
	 * 
	 * @throws IOException
	 *             communication error.
	 */
	protected void closeSockets() throws IOException {
		sendSocket.close();
		if (receiveSocket != null) {
			receiveSocket.close();
		}
	}

	/**
	 * Sends specified data and waits for response. This is synchronous. If a
	 * response is not received within the receive timeout an exception is
	 * thrown.
	 * 
	 * @param xml
	 *            The XML to be transferred.
	 * @param xmlLength
	 *            The length of the data.
	 * @param recvSize
	 *            The size of the receive buffer.
	 * @return The data from the response.
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	protected byte[] sendReceive(final byte[] xml, final int xmlLength,
			final int recvSize) throws SocketTimeoutException, IOException {

		// The length must equal the array length exactly. recvSize 0 is accepted; any reply is
		// then truncated to nothing and null is returned.
		if (xml == null || xml.length != xmlLength || recvSize < 0) {
			throw new IllegalArgumentException("invalid values");
		}

		DatagramPacket sendPacket, recvPacket;
		byte[] recvBuff;

		// The destination is resolved on every call, and the ezsetup.broadcast.address system
		// property overrides BROADCAST_ADDRESS.
		sendPacket = new DatagramPacket(xml, xmlLength, InetAddress
				.getByName(System.getProperty("ezsetup.broadcast.address", BROADCAST_ADDRESS)), BROADCAST_PORT);

		recvBuff = new byte[recvSize];
		Debug.print("Receive packet lenght:" + recvSize);
		recvPacket = new DatagramPacket(recvBuff, recvSize);

		Debug.print("sending datagram packet on port 52357");

		sendSocket.send(sendPacket);

		// receiveSocket was bound in prepareSockets, so a reply arriving before receive is entered
		// is queued, not lost. Only the first datagram is read; later replies to the same
		// broadcast stay queued.
		Debug.print("listening for ack...");
		Debug.print("Is receive socket bound:" +  receiveSocket.isBound());
		// This is a synchronous call. It will wait for a response for the
		// configured amount of time before throwing an exception.
		receiveSocket.receive(recvPacket);

		Debug.print("Receive packet length:" + recvPacket.getLength());

		// An empty datagram yields null. No datagram within the timeout yields
		// SocketTimeoutException instead.
		if (recvPacket.getLength() > 0) {
			Debug.print("RECEIVED ACK");
			return recvPacket.getData();
		}

		Debug.print("no packet received!");
		return null;
	}

	/**
	 * Sends data and does not wait for a response. This method exists so the
	 * client does not wait for the receive timeout when no response is
	 * expected.
	 * 
	 * @param xml
	 *            xml command.
	 * @param xmlLength
	 *            xml command length.
	 * @throws SocketTimeoutException
	 *             communication time out.
	 * @throws IOException
	 *             communcation error.
	 */
	protected void sendNoAck(final byte[] xml, final int xmlLength)
			throws SocketTimeoutException, IOException {
		if (xml == null || xml.length != xmlLength) {
			throw new IllegalArgumentException("invalid values");
		}

		DatagramPacket sendPacket;

		sendPacket = new DatagramPacket(xml, xmlLength, InetAddress
				.getByName(System.getProperty("ezsetup.broadcast.address", BROADCAST_ADDRESS)), BROADCAST_PORT);

		Debug.print("sending datagram packet on port 52357");
		Debug.print("no response is expected...");

		// receiveSocket is not read here, so a reply to this datagram stays queued until the
		// socket is closed or a later receive takes it.
		sendSocket.send(sendPacket);

		return;
	}
}
