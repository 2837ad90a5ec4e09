package com.dalreren.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 可序列化的 Cookie，用于把 Cookie 存入 SharedPreferences
 */
public class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Both fields are transient. writeObject and readObject write the cookie's fields by hand
	 * instead of the Cookie object.
	 */
	private transient final Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public Cookie getCookie() {
		// After deserialization cookie is null, and the rebuilt clientCookie is returned instead.
		return clientCookie != null ? clientCookie : cookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	/**
	 * Must read in exactly the order writeObject writes: name, value, comment, domain, expiry,
	 * path, version, secure. Changing either side breaks cookies already stored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		clientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}
