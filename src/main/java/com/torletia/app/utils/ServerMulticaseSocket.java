package com.torletia.app.utils;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pelleren.control.data.UDP_Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务端逻辑 --》 接受客户端的消息 ；APP端显示 APP发送接受操作 --》 服务端
 */
public class ServerMulticaseSocket extends Thread {
	private static String Tag = ServerMulticaseSocket.class.getSimpleName();
	private String ip_local;

	public static String MULTICAST_GROUP_ADDR = "239.255.255.251";
	public static int MULTICAST_GROUP_PORT = 12110;
	/**
	 * Loop flag for run(). It is cleared when the socket cannot be opened or by stoprun(), and it
	 * is checked after each receive returns or fails.
	 */
	boolean isrun = true;
	InetAddress mMulticastGroup;
	/**
	 * Receive buffer; a packet longer than 1024 bytes is cut to fit.
	 */
	byte[] buf = new byte[1024];
	Gson gson = new Gson();
	MulticastSocket mSocket;
	Handler Uhandler;
	WifiManager.MulticastLock mlock;

	ExecutorService sThreadExecutor = Executors.newSingleThreadExecutor();

	public ServerMulticaseSocket(Handler Uhandler, WifiManager.MulticastLock lock, String ip_local) {
		this.ip_local = ip_local;
		this.mlock = lock;
		try {
			this.Uhandler = Uhandler;
			// The same port is used for listening and for sending, so traffic sent to the group on
			// that port arrives in run().
			mSocket = new MulticastSocket(MULTICAST_GROUP_PORT);
			mMulticastGroup = InetAddress.getByName(MULTICAST_GROUP_ADDR);
			mSocket.joinGroup(mMulticastGroup);
			sendAsk();
		} catch (UnknownHostException e) {
			Log.v(Tag, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// An IOException here means opening the socket or joining the group failed, so run()
			// will not loop. UnknownHostException is caught first and leaves isrun true.
			isrun = false;
			Log.v(Tag, e.getMessage());
			e.printStackTrace();
		}


	}

	/**
	 * Fixed payload of the ask packet that the constructor queues.
	 */
	byte[] ASKDATA = {0x4D, 0x01};

	public void sendAsk() {
		sThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {

				try {
					// A failed send is only logged; the executor goes on to later tasks.
					DatagramPacket dp = new DatagramPacket(ASKDATA, ASKDATA.length, mMulticastGroup, MULTICAST_GROUP_PORT);
					mSocket.send(dp);
					Log.v(Tag, "sendAsk");
				} catch (Exception e) {
					e.printStackTrace();
					Log.v(Tag, e.getLocalizedMessage());
				}
			}
		});
	}


	public void Send(HashMap<String, Object> data) {

		String s = null;
		try {
			s = gson.toJson(data);
			Log.v(Tag, "Send 服务端:" + s);
			// Encoded with the charset name "unicode". An unknown charset name lands in the
			// UnsupportedEncodingException branch, and then nothing is queued.
			byte[] buf = s.getBytes("unicode");

			// The packet is built on the caller's thread; only the blocking send is handed to the
			// executor.
			DatagramPacket dp = new DatagramPacket(buf, buf.length, mMulticastGroup, MULTICAST_GROUP_PORT);

			sThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						mSocket.send(dp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});


		} catch (UnsupportedEncodingException e) {
			Log.v(Tag, "Send UnsupportedEncodingException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.v(Tag, "Send IOException");
			e.printStackTrace();
		}

	}

	@Override
	public void run() {
		// One packet object is reused for every receive and its buffer is overwritten each time,
		// so the bytes are copied out before decoding.
		DatagramPacket dp = new DatagramPacket(buf, buf.length);
		while (isrun) {

			try {
				mSocket.receive(dp);//会产生阻塞
                Log.v(Tag, "receive服务端 :" + dp.getLength());

                // Packets shorter than 6 bytes are ignored; longer ones are read as a 6-byte
                // header followed by a UTF-8 JSON body. For a 20-byte packet, bytes 0 to 5 are
                // skipped and bytes 6 to 19, 14 in all, are decoded.
                if (dp.getLength() >= 6) {
                    byte[] suit = new byte[dp.getLength()];
                    System.arraycopy(dp.getData(), 0, suit, 0, suit.length);
                    byte[] val = new byte[6];
                    System.arraycopy(suit, 0, val, 0, val.length);

                    byte[] nval = new byte[suit.length - val.length];
                    System.arraycopy(suit, val.length, nval, 0, nval.length);

                    String us = new String(nval, "utf-8");

                    Log.v(Tag, "receive服务端 :" + us);

                    // A body that fails to parse or yields null throws. The generic catch below
                    // logs it, so the loop keeps receiving.
                    UDP_Message msg = gson.fromJson(us, UDP_Message.class);
                    String ip_net = msg.getIPv4();
                    if (Uhandler != null) {
                        // Messages with no IPv4 value, or whose IPv4 matches ip_local ignoring
                        // case, are dropped. The rest reach the handler as what 17, with the
                        // UDP_Message as obj.
                        if (ip_net != null && !ip_net.equalsIgnoreCase(ip_local)) {
							Message message = Message.obtain();
							message.what = 17;
							message.obj = msg;
							Uhandler.sendMessage(message);
						}
                    }
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.run();
	}


	/**
	 * Clearing isrun and closing the socket together end the loop: the blocked receive throws, the
	 * catch logs it, and the while check then sees false. The lock given to the constructor is
	 * released here.
	 */
	public void stoprun() {
		isrun = false;
		interrupt();
		sThreadExecutor.shutdown();
		if (mSocket != null) {
			mSocket.close();
		}
		mlock.release();
	}

	public String getIp_local() {
		return ip_local;
	}

	/**
	 * run() reads ip_local for each packet, so a new value changes which senders count as local
	 * from then on.
	 */
	public void setIp_local(String ip_local) {
		this.ip_local = ip_local;
	}
}
