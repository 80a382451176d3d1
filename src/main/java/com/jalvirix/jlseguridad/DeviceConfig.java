package com.jalvirix.jlseguridad;

/**
 * A saved recorder: its name, the id the resolver knows it by, its address and its login.
 */
public class DeviceConfig {

	private final String name;
	private final String id;
	private final String ip;
	private final String port;
	private final String username;
	private final String password;

	public DeviceConfig(String name, String id, String ip, String port, String username, String password) {
		this.name = name;
		this.id = id;
		this.ip = ip;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
