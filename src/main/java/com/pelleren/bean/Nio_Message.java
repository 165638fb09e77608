/*
 * Holds one decoded frame: the marker byte, the byte after it, the declared body length and the
 * body bytes. SocketNio_Decoder fills it and MyIoHandlerAdapter reads it, with plain accessors and
 * no checks.
 */
package com.pelleren.bean;

public class Nio_Message {

	private int flag;
	private int reserved;
	private int body_lenth; 
	private byte[] body;
	
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getReserved() {
		return reserved;
	}
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}
	public int getBody_lenth() {
		return body_lenth;
	}
	public void setBody_lenth(int body_lenth) {
		this.body_lenth = body_lenth;
	}
	public byte[] getBody() {
		return body;
	}
	public void setBody(byte[] body) {
		this.body = body;
	}
	
	
}
