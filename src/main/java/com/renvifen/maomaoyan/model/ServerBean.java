/*
 * Holds only the server host; being Serializable lets the chosen server be saved and restored as
 * one object.
 */
package com.renvifen.maomaoyan.model;

import java.io.Serializable;

/**
 * The server the app talks to; ServerConfig.getBaseIp() builds every URL from its host.
 */
public class ServerBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String host;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
