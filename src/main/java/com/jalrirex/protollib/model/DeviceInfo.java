/*
 * Holds the device facts of one analytics session. The fields are filled through setters and read
 * only by Gson, since there are no getters. A field left unset stays null, and with Gson's default
 * settings a null field is left out of the JSON. Renaming a field therefore changes the key the
 * server receives.
 */
package com.jalrirex.protollib.model;

/**
 * Device description sent in client_session.device_info as Gson JSON, so the field names are the
 * JSON keys.
 */
public class DeviceInfo {
	private String device_number;
	private String mobile_model;
	/** "width_height" in pixels */
	private String mobile_resolution;
	/** SIM operator code (MCC+MNC) */
	private String network_operator;
	private String network_operator_name;
	/** "wifi", "mobile" or "none" */
	private String network_type;
	private String operate_system;
	private String system_version;
	/** longitude/latitude text */
	private String user_gps;
	private String ip;

	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}

	public void setMobile_model(String mobile_model) {
		this.mobile_model = mobile_model;
	}

	/**
	 * The format is not checked, and the text is stored as given, for example "1080_1920".
	 */
	public void setMobile_resolution(String mobile_resolution) {
		this.mobile_resolution = mobile_resolution;
	}

	public void setNetwork_operator(String network_operator) {
		this.network_operator = network_operator;
	}

	public void setNetwork_operator_name(String network_operator_name) {
		this.network_operator_name = network_operator_name;
	}

	public void setNetwork_type(String network_type) {
		this.network_type = network_type;
	}

	public void setOperate_system(String operate_system) {
		this.operate_system = operate_system;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setUser_gps(String user_gps) {
		this.user_gps = user_gps;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
