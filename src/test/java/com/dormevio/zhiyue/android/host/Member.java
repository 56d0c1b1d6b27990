package com.dormevio.zhiyue.android.host;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/** A person of the tests: registered through the server stand-in, logged in inside the app. */
public class Member {

	/** Registers the number with the stand-in under the name, as another phone would; returns the token. */
	public static String register(Phone phone, String number, String name) throws Exception {
		String token = phone.signIn(number);
		phone.call("userUpdate", token, "name", name, "gender", "1");
		return token;
	}

	/** Logs the number in inside the app, through the model as the login screen does. */
	public static ZhiyueModel logIn(Phone phone, String number) throws Exception {
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, number, "", "");
		model.memberCodeLogin(number, phone.code(number), false, true);
		return model;
	}

	/**
	 * Starts the server stand-in with the app's data file as changed by the test (another build
	 * param, other columns), on a free port of this machine, and points the app at it.
	 */
	public static server.ZhiyueServer startServer(java.util.function.Consumer<com.fasterxml.jackson.databind.node.ObjectNode> change)
			throws java.io.IOException {
		Host.forgetEarlierApps();
		com.fasterxml.jackson.databind.ObjectMapper json = new com.fasterxml.jackson.databind.ObjectMapper();
		com.fasterxml.jackson.databind.node.ObjectNode app = (com.fasterxml.jackson.databind.node.ObjectNode) json
				.readTree(new java.io.File("stubs/server/app.json"));
		change.accept(app);
		java.io.File file = java.io.File.createTempFile("app", ".json");
		file.deleteOnExit();
		json.writeValue(file, app);
		server.ZhiyueServer server = new server.ZhiyueServer(file.getPath()).start(0);
		com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl.setServer("http://127.0.0.1:" + server.port() + "/");
		return server;
	}

	/**
	 * Keeps the server's columns on the device, as an earlier start does with its startup reply;
	 * a start reads the columns kept on the device (the built-in ones on a fresh install).
	 */
	public static void keepServerColumns() throws Exception {
		ZhiyueApplication.getApplication().getZhiyueModel()
				.queryAppClips(com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType.REMOTE, false, true);
	}

	/** Opens the app like the launcher does with an intent of one's own (a link, a notification). */
	public static void open(Host host, android.content.Intent intent) {
		host.open(intent, -1);
	}
}
