/*
 * Stand-in for the FastSdk channel service's signed-in user, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public class UserLoginResponse {

	private final long uid;
	private final String accessToken;
	private final String channel;
	private final String channelUid;

	public UserLoginResponse(long uid, String accessToken, String channel, String channelUid) {
		this.uid = uid;
		this.accessToken = accessToken;
		this.channel = channel;
		this.channelUid = channelUid;
	}

	public long getUid() {
		return uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannel() {
		return channel;
	}

	public String getChannelUid() {
		return channelUid;
	}
}
