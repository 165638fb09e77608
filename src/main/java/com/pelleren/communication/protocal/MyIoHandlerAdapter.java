/*
 * Receives decoded frames from a MINA session and turns them into Android Message objects for the
 * handler registered in SocketNio_Control. messageReceived passes only frames whose second byte is
 * zero to decodeMsg. decodeMsg parses the body as UTF-8 JSON, classifies it by DType and posts a
 * what code. A session close posts another code, and a session open triggers the station
 * announcement. Every callback reuses the field msg, each time with a freshly obtained Message,
 * and nothing is posted while no handler is set.
 */
package com.pelleren.communication.protocal;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvalix.UtilsConstant;
import com.pelleren.bean.Nio_Message;
import com.pelleren.control.data.RemoteDataPacket;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MyIoHandlerAdapter extends IoHandlerAdapter {
	protected Gson gson = new Gson();

	/**
	 * Holds the last Message obtained for posting; each post takes a new one from Message.obtain
	 * because a sent Message belongs to the receiving queue.
	 */
	Message msg;

	@Override
	public void messageReceived(IoSession session, Object arg1) throws Exception {

		// The local msg shadows the field; the cast relies on the codec filter delivering
		// Nio_Message objects.
		Nio_Message msg = (Nio_Message) arg1;
		Log.d("bqt", "messageReceived:" + msg.getFlag() + "-" + msg.getReserved() + "-" + msg.getBody_lenth());
		// Only frames whose byte after the marker is zero are decoded as JSON, the value
		// SendStation uses for its control frames; other frames are only logged.
		if (msg.getReserved() == 0x00) {
			decodeMsg(msg.getBody());

		}


	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		// Logs the first four bytes, so the written object must be a byte array at least that
		// long.
		byte[] byte_boy = (byte[]) message;
		Log.d("bqt", "messageSent..." + byte_boy[0] + " -" + byte_boy[1] + " -" + byte_boy[2] + " -" + byte_boy[3]);
		super.messageSent(session, message);

	}

	@Override
	public void sessionClosed(IoSession arg0) throws Exception {
		Log.d("bqt", "sessionClosed...");
		msg = Message.obtain();
		// Posted on every close, whether the peer, Release or an error ended the session.
		msg.what = 11;
		sendMessage(msg);
		super.sessionClosed(arg0);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.d("bqt", "sessionCreated...");
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.d("bqt", "sessionOpened...");

		Log.d("SendByte", "dataWithHead:" + "SendBodyBySocketClient_Control2222");

		// Announces this station as soon as the connection opens, through whatever instance
		// GetInstance currently returns.
		SocketNio_Control.GetInstance().SendStation(session);
		super.sessionOpened(session);

	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		Log.d("bqt", "sessionIdle...");
		super.sessionIdle(session, status);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		// Only logs; the exception is not rethrown and the session is not closed here.
		Log.d("bqt", "exceptionCaught...");
	}

	private void decodeMsg(byte[] data) {


		try {
			// UnsupportedEncodingException is the only failure caught; a malformed JSON body
			// propagates out of messageReceived.
			String finalString = new String(data, "utf-8");

			RemoteDataPacket remoteDataPacket = gson.fromJson(finalString, RemoteDataPacket.class);
			final String dtype = remoteDataPacket.getDType();
			final int dataType;
			// Maps DType to 0, 1 or 2; a matching hash is not enough, equals must also hold,
			// otherwise the value is -1.
			switch (dtype.hashCode()) {
				case 2587682:
					if (dtype.equals("Stop")) {
						dataType = 2;
						break;
					}

					dataType = -1;
					break;
				case 80204866:
					if (dtype.equals("Start")) {
						dataType = 1;
						break;
					}

					dataType = -1;
					break;
				case -232482540:
					if (dtype.equals("Station")) {
						dataType = 0;
						break;
					}

					dataType = -1;
					break;
				default:
					dataType = -1;
					break;
			}
			System.out.println("decodeMsg SocketClinet_Control:1133" + remoteDataPacket + "  " + "Station");
			System.out.println("decodeMsg SocketClinet_Control:11" + dtype + "  " + "Station");
			// These checks run before the switch and return early. Example: DType Station with
			// State Stanby sets the connected flag and posts 1, while Station with any other State
			// falls through to case 0 and posts 8 with its data map.
			if (TextUtils.equals(dtype, "Station")) {
				System.out.println("decodeMsg SocketClinet_Control:1122 " + remoteDataPacket);
				HashMap<String, Object> data2 = remoteDataPacket.getData();
				if (TextUtils.equals((String) data2.get("State"), "Stanby")) {
					System.out.println("decodeMsg SocketClinet_Control:11333" + finalString);
					UtilsConstant.isconnected = true;
					msg = Message.obtain();
					msg.what = 1;
					sendMessage(msg);
					return;
				}
			}

			// A Response whose ErrorStr matches posts 19; any other Response reaches the default
			// branch.
			if (TextUtils.equals(dtype, "Response")) {
				if (TextUtils.equals((String) remoteDataPacket.getData().get("ErrorStr"), "已有连接")) {
					msg = Message.obtain();
					msg.what = 19;
					sendMessage(msg);
					return;
				}
			}
			switch (dataType) {
				case 0:
					HashMap<String, Object> data2 = remoteDataPacket.getData();

					msg = Message.obtain();
					msg.what = 8;
					msg.obj = data2;
					sendMessage(msg);
					break;
				case 1:
					//投屏
					msg = Message.obtain();
					msg.what = 9;
					sendMessage(msg);
					break;
				case 2:
					//断开投屏
					msg = Message.obtain();
					msg.what = 10;
					sendMessage(msg);
					break;
				default:
					// Unknown DTypes, including other Responses, are parsed again as a plain map
					// and posted as 18 with the whole packet.
					HashMap map = gson.fromJson(finalString,
							HashMap.class);
					msg = Message.obtain();
					msg.what = 18;
					msg.obj = map;
					sendMessage(msg);

					break;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}


	/**
	 * Drops the message silently when no handler has been set.
	 */
	private void sendMessage(Message msg) {
		if (SocketNio_Control.handler_base != null) {
			SocketNio_Control.handler_base.sendMessage(msg);
		}
	}
}
