/*
 * Tests XMLUDPHandler and the XML formatters against a switch that StandIns.start runs on the
 * loopback address. The tests cover discovery by WWN over UDP, an IP setup that a fresh discovery
 * then reports, how error and other-class replies parse, markup in request values, and a reply
 * bearing another WWN. Discovery sends to the address in the ezsetup.broadcast.address system
 * property, which every test leaves at 127.0.0.1.
 */
package com.obroren.ezsetup.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.obroren.transport.Property;

import standin.StandInSwitch;
import standin.StandIns;

public class XMLUDPHandlerTest {

	private static final String WWN = "10:00:00:05:1e:aa:bb:cc";

	private StandInSwitch standIn;

	@Before
	public void startStandIn() throws Exception {
		System.setProperty("ezsetup.broadcast.address", "127.0.0.1");
		// The tests read the switch's state through the returned object, as with standIn.ip after
		// the IP setup.
		standIn = StandIns.start("wwn=" + WWN, "ip=127.0.0.5", "ipv6=fd00::5", "prefix=64",
				"udp.port=" + UDPConstants.BROADCAST_PORT, "http.port=18005");
	}

	@After
	public void stopStandIn() {
		// Stopped after every test, since each test starts its own switch on the same ports.
		standIn.stop();
	}

	private SwitchInfo discover() throws Exception {
		SwitchInfo info = new SwitchInfo();
		// The switch was given WWN in lower case, so a 0 from discover shows that WWNs match
		// regardless of case.
		info.wwn = WWN.toUpperCase();
		assertEquals(0, new XMLUDPHandler().discover(info));
		return info;
	}

	@Test
	public void discoveryThenIPSetupChangesTheSwitchAddress() throws Exception {
		SwitchInfo info = discover();
		assertEquals("127.0.0.5", info.ipAddr);
		assertEquals("255.0.0.0", info.subnetMask);
		assertEquals("fd00::5", info.ipv6Addr);
		assertEquals(64, info.prefixLength);
		assertEquals("v7.4.2", info.firmware);
		assertEquals("71.2", info.swType);
		assertFalse(info.dhcp);

		info.ipAddr = "127.0.0.9";
		info.subnetMask = "255.255.0.0";
		info.defaultGateway = "127.0.0.254";
		// setIPCfg returns 0 once the switch has taken the new address from info.
		assertEquals(0, new XMLUDPHandler().setIPCfg(info));
		assertEquals("127.0.0.9", standIn.ip);

		SwitchInfo again = discover();
		assertEquals("127.0.0.9", again.ipAddr);
		assertEquals("255.255.0.0", again.subnetMask);
		assertEquals("127.0.0.254", again.defaultGateway);
	}

	@Test
	public void errorsAndOtherClassesParseToNothing() {
		// An Error element or a cal_property.fos_error property both give -2; a class other than
		// Obroren_Switch gives -3.
		ObrorenSwitchXMLFormatter f = new ObrorenSwitchXMLFormatter(new SwitchInfo());
		assertEquals(-2, f.parseGetInstanceResponse(
				"<Response><Error rc=\"1\" descr=\"no such switch\"/></Response>"));
		assertEquals(-2, f.parseGetInstanceResponse("<Response><Class name=\"Obroren_Switch\">"
				+ "<Property name=\"cal_property.fos_error\"><Value>5</Value></Property></Class></Response>"));
		assertEquals(-3, f.parseGetInstanceResponse("<Response><Class name=\"Obroren_Port\">"
				+ "<Property name=\"Name\"><Value>1</Value></Property></Class></Response>"));
	}

	@Test
	public void requestValuesWithMarkupStayValues() throws Exception {
		Map properties = new HashMap();
		// Parsing the request back must yield the same text, so &, <, > and the quote have to be
		// escaped in the XML.
		properties.put("Gateway", new Property("Gateway", "a&b<c>\"d"));
		String xml = new CALXMLRequestFormatter().format(null, true,
				CALXMLConstants.OP_SET_INSTANCE, "Obroren_Switch", properties);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		assertEquals("a&b<c>\"d", doc.getElementsByTagName("Value").item(0).getTextContent());
	}

	@Test
	public void anAnswerForAnotherWWNIsIgnored() throws Exception {
		// a switch at 127.0.0.3 that answers every discovery with its own, other WWN
		final DatagramSocket other = new DatagramSocket(
				new InetSocketAddress(InetAddress.getByName("127.0.0.3"), UDPConstants.BROADCAST_PORT));
		Thread t = new Thread() {
			public void run() {
				try {
					DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
					other.receive(p);
					byte[] req = p.getData();
					// The port to reply to is read from the request as two big-endian bytes at
					// offset 15.
					int port = NetworkUtil.byteArrayToInt(req, 1 + 3 + 8 + 3);
					byte[] xml = ("<Response><Class name=\"Obroren_Switch\">"
							+ "<Property name=\"OutBandIPAddressList\"><Value>127.0.0.3</Value></Property>"
							+ "<Property name=\"OutBandMask\"><Value>255.0.0.0</Value></Property>"
							+ "<Property name=\"Gateway\"><Value></Value></Property></Class></Response>").getBytes();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The reply is a fixed header, the XML length in two bytes, one more byte,
					// then the XML.
					out.write(new byte[] { 2, 0, 8, 1, 0x20, 0, 0, 5, 0x1e, 1, 2, 3 });
					out.write(NetworkUtil.intToByteArray(xml.length));
					out.write(2);
					out.write(xml);
					byte[] reply = out.toByteArray();
					other.send(new DatagramPacket(reply, reply.length, p.getAddress(), port));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		System.setProperty("ezsetup.broadcast.address", "127.0.0.3");
		try {
			SwitchInfo info = new SwitchInfo();
			info.wwn = WWN;
			// The only reply carries another WWN, so discovery finds no switch and returns -1.
			assertEquals(-1, new XMLUDPHandler().discover(info));
		} finally {
			System.setProperty("ezsetup.broadcast.address", "127.0.0.1");
			// Closing the socket also ends the thread if no request arrived, since its receive
			// call then throws.
			other.close();
		}
	}
}
