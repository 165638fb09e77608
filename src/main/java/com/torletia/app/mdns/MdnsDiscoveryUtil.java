package com.torletia.app.mdns;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.DeviceListEvent;
import com.torletia.app.model.UdpConnectedPc;
import com.torletia.app.ui.MainActivity;
import com.torletia.app.utils.TimerExpireHashMap;
import com.torletia.commonlib.log.Mylog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;

import org.json.JSONObject;

public class MdnsDiscoveryUtil {
	private byte[] buffer = new byte[1024];

	Thread multicastSendThread;

	/** The heartbeat group; a run points it at this machine with -Dupclass.multicast=127.0.0.1 (then it is not joined). */
	public String address = System.getProperty("upclass.multicast", "224.138.1.106");
	int port = 16535;

	MulticastSocket multicastSocket_ClassHeartBeat = null;
	Timer mTimer;
	boolean isClassHeartBeatThreadRunning;
	boolean isSearching;
	private static MdnsDiscoveryUtil instance;

	public static boolean fromMain=false;

	private MdnsDiscoveryUtil(boolean from,MainActivity activity) {
		mainActivity=activity;
		fromMain=from;
	}
	MainActivity mainActivity;

	public static synchronized MdnsDiscoveryUtil getInstance(boolean from,MainActivity activity) {
		if(instance==null){
			instance=new MdnsDiscoveryUtil(from,activity);
		}
		instance.mainActivity=activity;
		return instance;
	}

	public static MdnsDiscoveryUtil getInstance(boolean from) {
		fromMain=from;
		return instance;
	}
	public static MdnsDiscoveryUtil getInstance() {
		return instance;
	}
	private static final TimerExpireHashMap<String, ConnectedPc> cacheMap = new TimerExpireHashMap<>();
	public String getAddress() {
		Account curAccount = Account.getCurrent();
		if (curAccount!=null){
			String multicastSocketAddress = curAccount.getMulticastSocketAddress();
			if (!TextUtils.isEmpty(multicastSocketAddress)){
				address=multicastSocketAddress;
			}
		}
		return address;
	}

	public void setAddress(String address) {
		this.address=address;
		stop();
		if (multicastSendThread!=null){
			try {
				multicastSendThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		startDiscover(fromMain);
	}
	public void startDiscover(boolean fromMain) {
		Account curAccount = Account.getCurrent();
		String multicastSocketAddress = curAccount.getMulticastSocketAddress();
		if (!TextUtils.isEmpty(multicastSocketAddress)){
			address=multicastSocketAddress;
		}
		if (multicastSendThread !=null){
			if (multicastSendThread.isAlive()){
				return;
			}
		}
		if (isClassHeartBeatThreadRunning){
			return;
		}
		cacheMap.setTimerExpireHashMapCallback((key, value) -> {
			dataChange();
		});
		isinit=false;
		multicastSendThread=new Thread(){
			@Override
			public void run() {
				super.run();
				isClassHeartBeatThreadRunning=true;
				try {
					multicastSocket_ClassHeartBeat= NetUtil.initMulticast(mainActivity,address,port);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 消息处理Thread
				while (isClassHeartBeatThreadRunning){
					if(multicastSocket_ClassHeartBeat==null || multicastSocket_ClassHeartBeat.isClosed()){
						multicastSocket_ClassHeartBeat=null;
						try {
							multicastSocket_ClassHeartBeat= NetUtil.initMulticast(mainActivity,address,port);
							isinit=true;
						} catch (Exception e) {
							e.printStackTrace();
							Mylog.log("广播初始化异常  "+e.getMessage());
						}
						try {
							if(multicastSocket_ClassHeartBeat==null || multicastSocket_ClassHeartBeat.isClosed()){
								sleep(1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Mylog.log("广播初始化异常 2  "+e.getMessage());
						}
						continue;
					}
			    	DatagramPacket datagramPacket=new DatagramPacket(buffer,buffer.length);
			    	try {
			    		multicastSocket_ClassHeartBeat.receive(datagramPacket);
						deal( buffer, datagramPacket);
					} catch (IOException e) {
						Mylog.log("数据接收异常 3  " + e.getMessage());
						e.printStackTrace();
					}
				}
				try {
					NetUtil.closeMulticast(multicastSocket_ClassHeartBeat,address);
				} catch (Exception e) {
					e.printStackTrace();
					Mylog.log("广播关闭异常 4  "+e.getMessage());
				}

			}
		};
		multicastSendThread.start();
	}
	boolean isinit;
	ArrayList<ConnectedPc> connectedPcs;
	int size;
	public void  deal(byte[] datas,DatagramPacket datagramPacket) {
		try {
			new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());
			String response = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength(),"UTF-16LE");
			response =  response.replace("\u0000", "");
			Gson gson=new GsonBuilder().setLenient().create();
			JSONObject json = new JSONObject(response);
			UdpConnectedPc udpConnectedPc= gson.fromJson( json.toString(4), UdpConnectedPc.class);
			InetAddress inetAddr = datagramPacket.getAddress();//获取对方的IP
			ConnectedPc connectedPc = new ConnectedPc();
			connectedPc.setDeviceName(udpConnectedPc.getMname());
			if (TextUtils.isEmpty(udpConnectedPc.getIPv4()) || TextUtils.equals(udpConnectedPc.getIPv4(),"{null}") ){
				connectedPc.setIp(inetAddr.getHostAddress());
			}else {
				connectedPc.setIp(udpConnectedPc.getIPv4());
			}
			System.out.println("udpConnectedPc  "+udpConnectedPc.getMid()+" "+udpConnectedPc.getMname());
			connectedPc.setMid(udpConnectedPc.getMid());
			connectedPc.setUid(udpConnectedPc.getUid());
			connectedPc.setUname(udpConnectedPc.getUname());
			if (cacheMap.contain(udpConnectedPc.getMid())){
				cacheMap.put(udpConnectedPc.getMid(),connectedPc,12l);
			}else {
				cacheMap.put(udpConnectedPc.getMid(),connectedPc,12l);
				dataChange();
			}
		}catch (Exception e){
			Mylog.log("ExceptionException  " +e.getMessage());
			e.printStackTrace();
		}
	}
	public void dataChange() {
		size=cacheMap.size();
		Set<String > mid = cacheMap.keySet();
		ArrayList<ConnectedPc> list=new ArrayList<>();
		for (String s:mid){
			if (cacheMap.get(s)==null){
				continue;
			}
			list.add(cacheMap.get(s));
		}
		mainActivity. onReceiveDeviceListEvent(new DeviceListEvent(list));
	}

	public void stop() {
		if (cacheMap !=null){
			cacheMap.clear();
		}
		isClassHeartBeatThreadRunning=false;
		try {
			if(multicastSocket_ClassHeartBeat!=null){
				NetUtil.closeMulticast(multicastSocket_ClassHeartBeat,address);
			}
			// The closed socket and the cleared flag end the thread; Thread.stop() is unsupported on
			// Android and, where it works, kills the thread through the app's crash handler.
			if (multicastSendThread!=null){
				multicastSendThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void clear() {
		mainActivity. onReceiveDeviceListEvent(new DeviceListEvent(new ArrayList<ConnectedPc>()));
		isClassHeartBeatThreadRunning=false;
		try {
			if(multicastSocket_ClassHeartBeat!=null){
				NetUtil.closeMulticast(multicastSocket_ClassHeartBeat,address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheMap !=null){
			cacheMap.clear();
		}
	}

	public boolean isStop() {
		if (multicastSendThread==null){
			return true;
		}
		if (!multicastSendThread.isAlive()){
			return true;
		}
		return !isClassHeartBeatThreadRunning;
	}

	public boolean isClassHeartBeatThreadRunning() {
		return isClassHeartBeatThreadRunning;
	}

	public void setClassHeartBeatThreadRunning(boolean classHeartBeatThreadRunning) {
		isClassHeartBeatThreadRunning = classHeartBeatThreadRunning;
	}




}
