/*
 * Stand-in for the FastSdk channel service's channel description, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public class ChannelInfo {

	public String getChannel() {
		return "hoolaiysdk";
	}

	public String getProductId() {
		return "10001";
	}
}
