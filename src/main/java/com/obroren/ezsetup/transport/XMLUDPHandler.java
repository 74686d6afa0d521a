/*
 * Builds and exchanges XML-carrying UDP packets with a switch identified by its WWN, for discovery
 * and IP configuration. Each request is an opcode byte followed by tagged fields (WWN, reply port,
 * XML) and a trailing zero byte, built by constructUDPPacket. Replies are checked for the expected
 * ack opcode. extractXMLResponse then walks their fields and yields the XML only when the reply's
 * WWN matches the target. The public operations open sockets with prepareSockets, send through the
 * inherited send methods and always close the sockets in a finally block.
 */
package com.obroren.ezsetup.transport;

import com.obroren.web.net.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Implements the UDPHandler interface needed for Transport.
 * This is Obroren switch XML specific implementation.
 */

public class XMLUDPHandler extends AbstractUDPHandler implements
		XMLConstants {

	/**
	 * Each field is written as a length, one tag byte and then the data. The port field carries
	 * receivePort, and the payload is encoded with the platform default charset.
	 */
	private byte[] constructUDPPacket(int opcode, String wwn,
			String xmlPayload) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(NetworkUtil.intToByte(opcode));

		baos.write(NetworkUtil.intToByteArray(WWN_DATA_LENGTH));
		baos.write(NetworkUtil.intToByte(WWN)); // dest tag - 1
		baos.write(NetworkUtil.wwnToByteArray(wwn));

		baos.write(NetworkUtil.intToByteArray(PORT_DATA_LENGTH));
		baos.write(NetworkUtil.intToByte(PORT)); // source tag
		byte[] portNo = NetworkUtil.intToByteArray(receivePort);
		baos.write(portNo);

		byte[] buff = xmlPayload.getBytes();
		baos.write(NetworkUtil.intToByteArray(buff.length));
		baos.write(NetworkUtil.intToByte(XML)); // xml payload
		baos.write(buff);

		baos.write((byte) 0);
		byte[] finalbuf = baos.toByteArray();
		baos.close();
		return finalbuf;

	}

	/**
	 * Walks the tagged fields starting after the opcode byte. The offset arithmetic treats each
	 * length as two bytes followed by a one-byte tag. Example: a length of 8 read at offset 1
	 * moves the offset to 3, where the tag is read; the data spans 4..11 and the next field starts
	 * at 12. Field order does not matter, because the WWN result is checked after the loop, and a
	 * later XML field replaces an earlier one. Returns null unless some WWN field matched
	 * swInfo.wwn, ignoring case.
	 */
	private String extractXMLResponse(byte[] buff, SwitchInfo swInfo) {
		boolean wwnMatched = false;
		String xmlresponse = null;
		String wwn = null;
		int dLength = 0;
		int type = 0;
		int totalLength = buff.length;
		for (int offset = 1; offset < totalLength; offset = offset + dLength) {
			// Stops when fewer than three bytes remain, too few for a length and a tag.
			if (offset + 3 > totalLength) {
				break;
			}
			dLength = NetworkUtil.byteArrayToInt(buff, offset);
			if (dLength == 0){
				break;
			}
			offset = offset + 2; // Offset plus tag number
			type = buff[offset++];
			// Rejects lengths that would run past the buffer end, so the String and WWN reads stay
			// in bounds.
			if (dLength < 0 || dLength > totalLength - offset) {
				Debug.print("UDPHandler", "Invalid field length in response");
				break;
			}
			if (type == XML) {
				xmlresponse = new String(buff, offset, dLength);
			} else if (type == WWN) {
				wwn = NetworkUtil.byteArrayToWWN(buff, offset, dLength);
				if (wwn.equalsIgnoreCase(swInfo.wwn)) {
					wwnMatched = true;
				} else {
					Debug.print("UDPHandler", "WWN does not match!");
				}
			}

		}
		if (wwnMatched) {
			Debug.print("XML response:"+xmlresponse);
			return xmlresponse;
		}
		return null;

	}

	/**
	 * Returns ERROR_INVALID_OPCODE when the first byte is not DISCOVERY_ACK. It returns
	 * ERROR_NULL_DATA for a null buffer or a reply without a matching WWN, and otherwise the
	 * formatter's parse result.
	 */
	private int parseDiscovertAckBuffer(byte[] receiveBuff, SwitchInfo swInfo) {
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		if (receiveBuff != null) {
			if (receiveBuff[0] != DISCOVERY_ACK) {
				return ERROR_INVALID_OPCODE;
			}
			String xmlResponse = extractXMLResponse(receiveBuff, swInfo);
			if (xmlResponse != null) {
				return wh.parseGetInstanceResponse(xmlResponse);
			}

		}

		return ERROR_NULL_DATA;
	}

	private byte[] getDiscoverPacket(SwitchInfo swInfo) throws IOException{
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		String xmlPayload = wh.getInstanceRequest();
		// A null or blank request yields no packet.
		if (xmlPayload == null || xmlPayload.trim().length() <= 0) {
			return null;
		}
		return constructUDPPacket(DISCOVERY, swInfo.wwn, xmlPayload);

	}

	@Override
	public int discover(SwitchInfo swInfo) throws IOException {
		int ret = 0;
		try{
			prepareSockets(SO_TIMEOUT);
			byte[] data = getDiscoverPacket(swInfo);
			byte[] receiveBuff = null;
			// Each attempt that times out or returns null is retried, up to MAX_RETRY_NUMBER
			// sends; only when all of them fail is an IOException raised.
			for (int i = 0; i < MAX_RETRY_NUMBER; i++) {
				try {
					receiveBuff = sendReceive(data, data.length, MAX_DISCOVER_ACK_LENGTH);
					if (receiveBuff != null)
						break;
				} catch (SocketTimeoutException se){
					Debug.print("No ack received in stipulated time out");
				}
			}
			if (receiveBuff == null) {
				throw new IOException("Unabel to discover switch");
			}
			ret = parseDiscovertAckBuffer(receiveBuff, swInfo);
		} catch (IOException e){
			// Logs and rethrows, so callers still see the failure while the finally block closes
			// the sockets.
			e.printStackTrace();
			throw e;
		} finally {
			closeSockets();
		}
		return ret;
	}

	/**
	 * Same checks as the discovery parser, but it expects IPSET_ACK and parses a set-instance
	 * response.
	 */
	private int parseIPCfgSetAckBuffer(byte[] receiveBuff, SwitchInfo swInfo) {
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		if (receiveBuff != null) {
			if (receiveBuff[0] != IPSET_ACK) {
				return ERROR_INVALID_OPCODE;
			}
			String xmlResponse = extractXMLResponse(receiveBuff, swInfo);
			if (xmlResponse != null) {
				return wh.parseSetInstanceResponse(xmlResponse);
			}

		}

		return ERROR_NULL_DATA;
	}

	private byte[] getIPCfgPacket(SwitchInfo swInfo) throws IOException{
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		String xmlPayload = wh.setInstanceRequest();
		if (xmlPayload == null || xmlPayload.trim().length() <= 0) {
			return null;
		}
		return constructUDPPacket(IPSET, swInfo.wwn,
				xmlPayload);
	}

	@Override
	public int setIPCfg(SwitchInfo swInfo) throws IOException {
		return setIPCfg(swInfo, true);
	}

	/**
	 * Unlike discover, this sends only once. With expectResponse false it returns 0 right after
	 * sending. A receive timeout is reported as ERROR_ACK_NOT_RECEIVED rather than as an
	 * exception, while a null reply throws.
	 */
	@Override
	public int setIPCfg(SwitchInfo swInfo, boolean expectResponse)
			throws IOException {
		int ret = 0;
		try{
			prepareSockets(SO_TIMEOUT_SETIP);
			byte[] data = getIPCfgPacket(swInfo);
			if (!expectResponse) {
				sendNoAck(data, data.length);
			} else {
				try{
					byte[] receiveBuff = sendReceive(data, data.length, MAX_IP_ACK_LENGTH);
					if (receiveBuff == null) {
						throw new IOException("Unable to set IP");
					}
					ret = parseIPCfgSetAckBuffer(receiveBuff, swInfo);
				} catch (SocketTimeoutException se){
					ret = ERROR_ACK_NOT_RECEIVED;
				}
			}
		} catch (IOException e){
			throw e;
		} finally {
			closeSockets();
		}
		return ret;
	}
}
