package com.torsalio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torsalio.Torsalio;
import com.torsalio.app.AppConfig;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

	private final List<String> got = new ArrayList<String>();

	private void await(int count) throws Exception {
		for (int i = 0; i < 100 && got.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private MessageDispatcher.ResponseCallback callback(final String name) {
		return new MessageDispatcher.ResponseCallback() {
			public void onResponse(int error, Message message) {
				got.add(name + ":" + (error != 0 ? "error" : message.getTemplateId() + "/" + message.getInt32(70201)));
			}
		};
	}

	/** A request waits for its handle; answers go to the callbacks of their template id and to the service's listeners. */
	@Test
	public void sendsWhenHandleComesAndRoutesByTemplateId() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.esb.push("message", 1002, 102002, "", "新消息", "");
		MessageDispatcher d = new MessageDispatcher(Torsalio.app().getServiceManager());
		d.registerCallback(ServiceCode.SVC_MESSAGE_PLAT, 702, callback("702"));
		d.registerCallback(ServiceCode.SVC_MESSAGE_PLAT, 704, callback("704"));
		d.registerListener(ServiceCode.SVC_MESSAGE_PLAT, new MessageDispatcher.ResultListener() {
			public void onResult(int error, Message message) {
				got.add("all:" + message.getTemplateId());
			}
		});
		MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
		request.serviceId = ServiceCode.SVC_MESSAGE_PLAT;
		request.body = d.createMessage(ServiceCode.SVC_MESSAGE_PLAT, 701);
		request.body.addUInt32(70101, 1002);
		d.send(request);
		await(2);
		assertEquals("[702:702/102002, all:702]", got.toString());

		// a template the service does not know keeps no fields
		Message unknown = d.createMessage(ServiceCode.SVC_MESSAGE_PLAT, 99999);
		unknown.addInt32(1, 5);
		assertFalse(unknown.isHasField(1));
		d.close();
	}

	/** A refused connection and a lost one reach the callbacks and the error handlers as errors. */
	@Test
	public void refusedAndLostConnectionsAreErrors() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		final ServerSocket closing = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				try {
					Socket s = closing.accept();
					java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
					esbad.EsbWire.read(in); // the service's name
					esbad.EsbWire.read(in); // a request, then the connection is lost
					s.close();
				} catch (Exception e) {
				}
			}
		};
		accept.start();
		ServerSocket unused = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int refusedPort = unused.getLocalPort();
		unused.close();
		File esburl = new File(Torsalio.app().getFilesDir(), "config/esburl.xml");
		Files.write(esburl.toPath(), ("<esb><service code=\"SVC_SNS\" name=\"sns\" address=\"127.0.0.1:" + closing.getLocalPort()
				+ "\"/><service code=\"SVC_AUTH\" name=\"auth\" address=\"127.0.0.1:" + refusedPort + "\"/></esb>").getBytes());
		AppConfig config = new AppConfig();
		config.init();
		assertNull(config.getService(ServiceCode.SVC_TRADE));

		MessageDispatcher d = new MessageDispatcher(config);
		d.addErrorHandler(new MessageDispatcher.ErrorHandler() {
			public void onError(ServiceCode code, int error) {
				got.add("handler:" + code);
			}
		});
		d.registerCallback(ServiceCode.SVC_AUTH, 604, callback("604"));
		await(2);
		assertTrue(got.containsAll(java.util.Arrays.asList("604:error", "handler:SVC_AUTH")));

		got.clear();
		d.registerCallback(ServiceCode.SVC_SNS, 5012, callback("5012"));
		await(1);
		assertTrue(got.isEmpty());
		MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
		request.serviceCode = ServiceCode.SVC_SNS;
		request.message = d.createMessage(ServiceCode.SVC_SNS, 5011);
		d.send(request);
		await(2);
		assertEquals("[5012:error, handler:SVC_SNS]", got.toString());
		closing.close();
	}
}
