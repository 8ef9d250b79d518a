// Stand-in for the platform's account server, which can't be had here. It keeps accounts in memory
// and answers the SDK's PlatformInternal calls over HTTP with {"errorCode", "errorMessage"}; it sends
// no SMS but prints each code. Runs with the JDK alone:
//   java stubs/AccountServer.java <port> [userName:password:phone ...]
package com.renvarex.platform.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountServer {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> phones = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Set<String> installedDevices = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		AccountServer server = new AccountServer();
		for (int i = 1; i < args.length; i++) {
			String[] account = args[i].split(":");
			server.passwords.put(account[0], account[1]);
			server.phones.put(account[0], account[2]);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("account server on port " + args[0]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String action = exchange.getRequestURI().getPath().substring(1);
		byte[] reply = answer(action, fields).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private synchronized String answer(String action, Map<String, String> f) {
		String device = f.get("deviceId");
		String user = f.getOrDefault("userName", "");
		String password = passwords.get(user);
		switch (action) {
		case "checkInstall":
			return installedDevices.contains(device) ? ok("") : refuse("本设备尚无帐号");
		case "activateVerify":
			return ok("激活成功");
		case "register":
			if (password != null) {
				return refuse("用户名已存在");
			}
			passwords.put(user, f.get("password"));
			installedDevices.add(device);
			return ok("注册成功");
		case "login":
			if (password == null || !password.equals(f.get("password"))) {
				return refuse("用户名或密码错误");
			}
			installedDevices.add(device);
			return ok("登录成功");
		case "editPwd":
			if (password == null || !password.equals(f.get("password"))) {
				return refuse("用户名或密码错误");
			}
			passwords.put(user, f.get("newPassword"));
			return ok("修改成功");
		case "findPwd":
			if (password == null) {
				return refuse("用户不存在");
			}
			return "{\"errorCode\":1,\"errorMessage\":\"\",\"mobNum\":\"" + phones.getOrDefault(user, "") + "\"}";
		case "smsCode":
			if (phones.get(user) == null) {
				return refuse("帐号未绑定手机");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(user, code);
			System.out.println("SMS to " + phones.get(user) + ": " + code);
			return ok("验证码已发送");
		case "smsEditPwd":
			if (!f.get("code").equals(smsCodes.get(user))) {
				return refuse("验证码错误");
			}
			smsCodes.remove(user);
			passwords.put(user, f.get("newPassword"));
			return ok("修改成功");
		default:
			return refuse("unknown call " + action);
		}
	}

	private static String ok(String message) {
		return "{\"errorCode\":1,\"errorMessage\":\"" + message + "\"}";
	}

	private static String refuse(String reason) {
		return "{\"errorCode\":0,\"errorMessage\":\"" + reason + "\"}";
	}
}
