/*
 * Carries the fields of a packet header as plain mutable properties, plus one fixed static flag
 * value. No method here serializes, validates or links the fields. Any byte layout, and any
 * agreement between DataSize and a real payload, is left to callers.
 */
package com.pelleren.bean;

public class Protocal_Head {
	/**
	 * Fixed value shared by all instances; getPacketflag is static and returns it without touching
	 * instance state.
	 */
	public static final int PacketFlag = 1305759460;
	public static int getPacketflag(){
		return PacketFlag;
	}
	private int PacketIndex;// 数据包编号
	private byte Version;// 数据包版本
	private int CRC;//CRC冗余校验 4 Byte
	private byte DataType;//数据类型 1 Byte
	private int DataSize;//实际数据长度 4 Byte
	private byte NeedReply;//是否需要发送方回复 1 Byte
	/**
	 * Stored as a long exactly as set; no unit or clock is applied here.
	 */
	private long DataCreateAt;//数据包创建时间 8 Byte
	private short Reserved;//保留字节，目前未使用
	

	
	public int getPacketIndex() {
		return PacketIndex;
	}
	public void setPacketIndex(int packetIndex) {
		PacketIndex = packetIndex;
	}
	public byte getVersion() {
		return Version;
	}
	public void setVersion(byte version) {
		Version = version;
	}
	public int getCRC() {
		return CRC;
	}
	public void setCRC(int crc) {
		CRC = crc;
	}
	public byte getDataType() {
		return DataType;
	}
	public void setDataType(byte dataType) {
		DataType = dataType;
	}
	public int getDataSize() {
		return DataSize;
	}
	public void setDataSize(int dataSize) {
		DataSize = dataSize;
	}
	public byte getNeedReply() {
		return NeedReply;
	}
	public void setNeedReply(byte needReply) {
		NeedReply = needReply;
	}
	public long getDataCreateAt() {
		return DataCreateAt;
	}
	public void setDataCreateAt(long dataCreateAt) {
		DataCreateAt = dataCreateAt;
	}
	public short getReserved() {
		return Reserved;
	}
	public void setReserved(short reserved) {
		Reserved = reserved;
	}
	
	
}
