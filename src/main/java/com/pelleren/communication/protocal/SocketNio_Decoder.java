/*
 * Splits the accumulated byte stream into frames made of a marker, a control byte, a four-byte
 * length and a body, the layout SendControlByte writes, and emits each frame as a Nio_Message.
 * head and body_len are scratch fields that every frame overwrites.
 */
package com.pelleren.communication.protocal;

import com.pelleren.bean.Nio_Message;
import com.pelleren.utrl.ByteUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class SocketNio_Decoder extends CumulativeProtocolDecoder {

	int body_len;
	byte[] head = new byte[5];// 请求包头

	int packHeadLenth = 5;// head的size

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {

		// mark lets each incomplete case rewind, so the framework retries with the kept bytes once
		// more data arrives.
		in.mark();

		// flag byte plus the head
		if (in.remaining() < packHeadLenth + 1) {
			in.reset();
			return false;
		}

		byte Head_Request = in.get();
		if (Head_Request != 0x4d) {
			// There is no reset here, so the wrong byte stays consumed and the next call starts
			// after it.
			return false;
		}
		in.get(head, 0, packHeadLenth);
		// HEAD RESERVER BODY_LENTH 1 1 4
		body_len = ByteUtil.bytesToInt(head, 1);
		System.out.println("doDecode:" + in.remaining() + " body_len:" + body_len);
		if (body_len < 0) {
			throw new ProtocolDecoderException("Invalid body length: " + body_len);
		}
		if (in.remaining() < body_len) {
			in.reset();
			return false;
		} else {
			byte[] data = new byte[body_len];
			in.get(data, 0, body_len);

			Nio_Message contentB = new Nio_Message();

			contentB.setFlag(Head_Request);
			contentB.setReserved(head[0]);
			contentB.setBody_lenth(body_len);
			contentB.setBody(data);

			out.write(contentB);

			// true makes the framework decode again while bytes remain; false waits for new data.
			if (in.remaining() > 0) {
				return true;
			}
		}
		return false;

	}

}
