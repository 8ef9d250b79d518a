/*
 * Sends each account action to the platform server as a form POST and turns the JSON reply into a
 * Result or User. Every public method calls request with an action name, which is appended to the
 * server URL, and alternating field names and values; the device id always goes first. Any network
 * or parse failure becomes a SwiException with one fixed message. SwiPlatform.init must have run
 * first, because the context comes from it.
 */
package com.renvarex.platform.common;

import android.content.Context;
import android.provider.Settings;

import com.renvarex.platform.SwiException;
import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.bean.Result;
import com.renvarex.platform.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 平台帐号服务器的客户端：每次请求都带上设备号，应答为 errorCode/errorMessage
 */
public class PlatformInternal {
	private static final PlatformInternal instance = new PlatformInternal();

	public static PlatformInternal getInstance() {
		return instance;
	}

	public Result checkInstall() throws SwiException {
		return toResult(request("checkInstall"));
	}

	public Result activateVerify() throws SwiException {
		return toResult(request("activateVerify"));
	}

	public User registerVerify(String account, String pwd) throws SwiException {
		return toUser(request("register", "userName", account, "password", pwd));
	}

	public User login(String account, String pwd) throws SwiException {
		return toUser(request("login", "userName", account, "password", pwd));
	}

	/** 查询帐号绑定的手机号 */
	public User findPwd(String account) throws SwiException {
		return toUser(request("findPwd", "userName", account));
	}

	public Result editPwd(String account, String pwd, String newPwd) throws SwiException {
		return toResult(request("editPwd", "userName", account, "password", pwd,
				"newPassword", newPwd));
	}

	public Result smsCode(String account) throws SwiException {
		return toResult(request("smsCode", "userName", account));
	}

	public Result smsEditPwd(String account, String code, String newPwd) throws SwiException {
		return toResult(request("smsEditPwd", "userName", account, "code", code,
				"newPassword", newPwd));
	}

	/**
	 * Missing keys read as 0 and the empty string, so valid JSON without these keys yields a
	 * failed Result rather than an exception.
	 */
	private static Result toResult(JSONObject reply) {
		return new Result(reply.optInt("errorCode"), reply.optString("errorMessage"));
	}

	/**
	 * Name and password stay unset here; callers fill them in.
	 */
	private static User toUser(JSONObject reply) {
		User user = new User();
		user.setValidate(toResult(reply));
		user.setMobNum(reply.optString("mobNum"));
		return user;
	}

	/**
	 * fields holds name and value pairs in order, so its length must be even.
	 */
	private JSONObject request(String action, String... fields) throws SwiException {
		Context context = SwiPlatform.getInstance().getApplicationContext();
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder("deviceId=");
			// A missing device id goes out as an empty value. Field names are sent as written and
			// values URL-encoded: login with name "a b" and password "x" sends
			// deviceId=...&userName=a+b&password=x.
			body.append(URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8"));
			for (int i = 0; i < fields.length; i += 2) {
				body.append('&').append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			// The base URL comes from the swi_server_url string resource, and the action name is
			// appended to it directly.
			String server = context.getString(ResourceUtils.getStringId(context, "swi_server_url"));
			conn = (HttpURLConnection) new URL(server + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Enabling output makes the connection send the body as a POST.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads the whole reply in 1024-byte chunks before parsing it.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			throw new SwiException("网络连接失败,请稍后再试", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
