/*
 * Single shared instance that wraps one GatewayService, turns app beans into gateway calls, and
 * remembers the last server address so the connection can be rebuilt. init must run before any
 * method that touches gateway, because the service is created there. For a Channel, play, audio
 * and subtitle changes build a Service from its transport stream, network, service and tuner
 * fields and send the channel's current audio and subtitle ids. Recordings are addressed by file
 * name. Listener and event-notify registration is passed straight through to the gateway.
 */
package com.soldedex.startv.gateway;

import android.content.Context;

import com.soldedex.gateway.Constants;
import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.model.Service;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;

import java.util.List;

public class GatewayManager {

	static final String TAG = GatewayManager.class.getName();
	
	final static GatewayManager instance = new GatewayManager();
	Context context;
	GatewayService gateway;
	/**
	 * Starts empty, so calling reconnectServer before any connectServer only disconnects.
	 */
	String server =  "";
	
	private GatewayManager(){
	}
	
	public static GatewayManager getInstance(){
		return GatewayManager.instance;
	}
	
	public void init(Context context){
		this.context = context;
		gateway = new GatewayService(context);
	}
	
	/**
	 * The address is stored before it is checked, so reconnectServer reuses it. An empty ip only
	 * closes the current connection. Otherwise the port always comes from Constants.SERVER_PORT.
	 */
	public void connectServer(String ip){
		server = ip;
		disConnectServer();//断开之前连接
		
		if(!ip.isEmpty()){
			gateway.setServerIP(ip);
			gateway.setServerPort(Constants.SERVER_PORT);
			gateway.connectServer();
		}
	}
	
	public void disConnectServer(){
		// Checked first, so calling this while not connected does nothing.
		if(gateway.isConnected()){
			gateway.disConnectServer();
		}
	}
	
	public boolean isConnected(){
		return gateway.isConnected();
	}

	/**
	 * Rebuilds the connection to the stored address, closing a live one first through
	 * connectServer.
	 */
	public void reconnectServer(){
		connectServer(server);
	}
	
	public String getServer(){
		return server;
	}
	
	public void play(VideoItem item){
		// Type 0 items are cast to Channel and type 1 items to VideoFile; other types do nothing.
		// If the type and the class disagree, the cast throws ClassCastException.
		switch(item.getVideoType()){
			case 0: 
				Channel channel = (Channel)item;
				Service serviceInfo = new Service();
				serviceInfo.setTsId(channel.getTsId());
				serviceInfo.setNetworkId(channel.getNetworkId());
				serviceInfo.setServiceId(channel.getServiceId());
				serviceInfo.setTunerType(channel.getSourceType());
				gateway.play(serviceInfo,channel.getCurAudioId(), channel.getCurSubtitleId());
				break;
			case 1: 
				VideoFile videoFile = (VideoFile)item;
				gateway.playRecord(videoFile.getName());
				break;
		}
	}
	
	/**
	 * The gateway receives the channel's current audio and subtitle ids together, so the new audio
	 * track must already be set on the channel before this call.
	 */
	public void setAudio(Channel channel){
		Service serviceInfo = new Service();
		serviceInfo.setTsId(channel.getTsId());
		serviceInfo.setNetworkId(channel.getNetworkId());
		serviceInfo.setServiceId(channel.getServiceId());
		serviceInfo.setTunerType(channel.getSourceType());
		gateway.setAudio(serviceInfo,channel.getCurAudioId(), channel.getCurSubtitleId());
	}
	
	/**
	 * As with setAudio, the new subtitle must already be set on the channel, since both current
	 * ids are sent.
	 */
	public void setSubtitle(Channel channel){
		Service serviceInfo = new Service();
		serviceInfo.setTsId(channel.getTsId());
		serviceInfo.setNetworkId(channel.getNetworkId());
		serviceInfo.setServiceId(channel.getServiceId());
		serviceInfo.setTunerType(channel.getSourceType());
		gateway.setSubtitle(serviceInfo,channel.getCurAudioId(), channel.getCurSubtitleId());
	}
	
	public void remotePlay(VideoItem item, List<RemoteDevice> remoteDevices){
		// Collects each device's int address in list order for the gateway's target array; an
		// empty list sends an empty array.
		int[] devices = new int[remoteDevices.size()];
		for(int i=0; i<devices.length; i++){
			devices[i] = remoteDevices.get(i).getIp();
		}
		
		switch(item.getVideoType()){
		case 0: 
			Channel channel = (Channel)item;
			Service serviceInfo = new Service();
			serviceInfo.setTsId(channel.getTsId());
			serviceInfo.setNetworkId(channel.getNetworkId());
			serviceInfo.setServiceId(channel.getServiceId());
			serviceInfo.setTunerType(channel.getSourceType());
			gateway.remotePlay(serviceInfo, channel.getCurAudioId(), channel.getCurSubtitleId(),devices);
			break;
		case 1:
			VideoFile videoFile = (VideoFile)item;
			gateway.remotePlay(videoFile.getName(),devices);
			break;
		}
	}
	
	public void getRemoteDeviceList(){
		gateway.getRemoteDeviceList();
	}
	
	public void exitPlay(){
		gateway.exitPlay();
	}
	
	public void verifyPasswrd(int level,String password){
		gateway.verifyPasswrd(level,password);
	}
	
	
	public void getResource(){
		gateway.getResource();
	}
	
	public void getRouterIp(){
		gateway.getRouterIp();
	}
	public void getCardRate(){
		gateway.getCardRate();
	}
	
	//初始化网关相关事件
	public void addActionListener(GatewayService.ActionListener listener) {
		gateway.addActionListener(listener);
	}

	public void removeActionListener(GatewayService.ActionListener listener) {
		gateway.removeActionListener(listener);
	}
	
	public void registerEventNotify(GatewayService.EventNotify notify){
		gateway.registerEventNotify(notify);
	}
	
	public void unRegisterEventNotify(GatewayService.EventNotify notify){
		gateway.unRegisterEventNotify(notify);
	}
	
	public void addConnectListener(GatewayService.ConnectListener listener){
		gateway.addConnectListener(listener);
	}
	
	public void removeConnectListener(GatewayService.ConnectListener listener){
		gateway.removeConnectListener(listener);
	}

	
}
