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

	private byte[] constructUDPPacket(int opcode, String wwn,
			String xmlPayload) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(NetworkUtil.intToByte(opcode));

		baos.write(NetworkUtil.intToByteArray(8));
		baos.write(NetworkUtil.intToByte(1)); // dest tag - 1
		baos.write(NetworkUtil.wwnToByteArray(wwn));

		baos.write(NetworkUtil.intToByteArray(2));
		baos.write(NetworkUtil.intToByte(3)); // source tag
		byte[] portNo = NetworkUtil.intToByteArray(receivePort);
		baos.write(portNo);

		byte[] buff = xmlPayload.getBytes();
		baos.write(NetworkUtil.intToByteArray(buff.length));
		baos.write(NetworkUtil.intToByte(2)); // xml payload
		baos.write(buff);

		baos.write((byte) 0);
		byte[] finalbuf = baos.toByteArray();
		baos.close();
		return finalbuf;

	}

	private String extractXMLResponse(byte[] buff, SwitchInfo swInfo) {
		boolean wwnMatched = false;
		String xmlresponse = null;
		String wwn = null;
		int dLength = 0;
		int type = 0;
		int totalLength = buff.length;
		for (int offset = 1; offset < totalLength; offset = offset + dLength) {
			if (offset + 3 > totalLength) {
				break;
			}
			dLength = NetworkUtil.byteArrayToInt(buff, offset);
			if (dLength == 0){
				break;
			}
			offset = offset + 2; // Offset plus tag number
			type = buff[offset++];
			if (dLength < 0 || dLength > totalLength - offset) {
				Debug.print("UDPHandler", "Invalid field length in response");
				break;
			}
			if (type == 0x2) {
				xmlresponse = new String(buff, offset, dLength);
			} else if (type == 0x1) {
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

	private int parseDiscovertAckBuffer(byte[] receiveBuff, SwitchInfo swInfo) {
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		if (receiveBuff != null) {
			if (receiveBuff[0] != 0x02) {
				return -5;
			}
			String xmlResponse = extractXMLResponse(receiveBuff, swInfo);
			if (xmlResponse != null) {
				int ret = wh.parseGetInstanceResponse(xmlResponse);
				return ret;
			}

		}

		return -1;
	}

	private byte[] getDiscoverPacket(SwitchInfo swInfo) throws IOException{
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		String xmlPayload = wh.getInstanceRequest();
		if (xmlPayload == null || xmlPayload.trim().length() <= 0) {
			return null;
		}
		return constructUDPPacket(1, swInfo.wwn, xmlPayload);

	}

	@Override
	public int discover(SwitchInfo swInfo) throws IOException {
		int ret = 0;
		try{
			prepareSockets(20000);
			byte[] data = getDiscoverPacket(swInfo);
			byte[] receiveBuff = null;
			for (int i = 0; i < 3; i++) {
				try {
					receiveBuff = sendReceive(data, data.length, 20480);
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
			e.printStackTrace();
			throw e;
		} finally {
			closeSockets();
		}
		return ret;
	}

	private int parseIPCfgSetAckBuffer(byte[] receiveBuff, SwitchInfo swInfo) {
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		if (receiveBuff != null) {
			if (receiveBuff[0] != 0x04) {
				return -5;
			}
			String xmlResponse = extractXMLResponse(receiveBuff, swInfo);
			if (xmlResponse != null) {
				int ret = wh.parseSetInstanceResponse(xmlResponse);
				return ret;
			}

		}

		return -1;
	}

	private byte[] getIPCfgPacket(SwitchInfo swInfo) throws IOException{
		ObrorenSwitchXMLFormatter wh = new ObrorenSwitchXMLFormatter(swInfo);
		String xmlPayload = wh.setInstanceRequest();
		if (xmlPayload == null || xmlPayload.trim().length() <= 0) {
			return null;
		}
		return constructUDPPacket(3, swInfo.wwn,
				xmlPayload);
	}

	@Override
	public int setIPCfg(SwitchInfo swInfo) throws IOException {
		return setIPCfg(swInfo, true);
	}

	@Override
	public int setIPCfg(SwitchInfo swInfo, boolean expectResponse)
			throws IOException {
		int ret = 0;
		try{
			prepareSockets(60000);
			byte[] data = getIPCfgPacket(swInfo);
			if (!expectResponse) {
				sendNoAck(data, data.length);
			} else {
				try{
					byte[] receiveBuff = sendReceive(data, data.length, 10240);
					if (receiveBuff == null) {
						throw new IOException("Unable to set IP");
					}
					ret = parseIPCfgSetAckBuffer(receiveBuff, swInfo);
				} catch (SocketTimeoutException se){
					ret = -6;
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
