package com.mobile.api.proto.apis;

import com.mobile.api.proto.MAppChat;

// MAddChat: sends a chat message (text or image) to a user about a topic.
public class ApiMAddChat extends ApiM {
	public ApiMAddChat() {
		// Arguments to load or set are matched to these names in this order.
		super("MAddChat", MAppChat.MChat.class, "targetid", "topicid", "content", "img");
	}
}
