/*
 * A list of messages returned alongside a message string and a numeric state.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.Message;

import java.util.List;

public class MessageResponse {
	public List<Message> messagelist;

	public String message;
	public int state;
}
