/*
 * Acts as the phone-side client of a gateway. It owns one EventClient connection and turns play,
 * audio, subtitle, record, remote-play and query calls into protocol packets stamped with this
 * device's IP, port and name. Requests go out through eventClient.sendPacket. Replies and other
 * packets come back on handlePacket, which switches on the packet's Cmd and passes it to
 * ActionListener or EventNotify subscribers. Connection changes arrive through onConnect and
 * onDisConnect and are passed on to ConnectListener subscribers. setServerIP and setServerPort
 * must be called before connectServer, and requests are dropped until the client reports
 * connected.
 */
package com.soldedex.gateway;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.DeviceList;
import com.soldedex.gateway.protocol.Event;
import com.soldedex.gateway.protocol.EventClient;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.Message;
import com.soldedex.gateway.protocol.Packet;
import com.soldedex.gateway.protocol.Password;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both EventClient callbacks, so one instance is registered as the packet handler and
 * the connect listener on each client it creates.
 */
public class GatewayService implements EventClient.PackeHandler, EventClient.ConnectListener{
    String TAG = getClass().getSimpleName();
    /**
     * serverIP and serverPort are copied into a new EventClient only inside connectServer.
     */
    String serverIP;
    int serverPort;
    /**
     * Null before the first connectServer and after disConnectServer. Every request method checks
     * isConnected first, and isConnected treats null as not connected.
     */
    EventClient eventClient;
    /**
     * Client name sent in play, record and remote-play packets. Brand and model are joined after
     * the prefix with no separator between them.
     */
    String device = "Phone-" + Build.BRAND +  Build.MODEL;
    /**
     * Each list is its own lock. Add, remove and every notify loop synchronize on it, so callbacks
     * run while the lock is held, and a registration from another thread waits for the loop to
     * finish.
     */
    List<ActionListener> actionListenerList = new ArrayList<ActionListener>();
    List<EventNotify> eventNotifyList = new ArrayList<EventNotify>();
    List<ConnectListener> connectListenerList = new ArrayList<ConnectListener>();
    Context context;
    /**
     * Set by connectServer and copied into outgoing packets. Both stay at zero until the first
     * connect and keep their last values after a disconnect.
     */
    int localIp;
    int localPort;

    public GatewayService  ( Context context ) {
        this.context = context;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * serverIP and serverPort must be set before this call. Setting them later has no effect until
     * connectServer runs again. A client from an earlier call is stopped first.
     */
    public  synchronized void connectServer() {
        // Tears down any previous client, so the handler and connect listener are registered with
        // only one client at a time.
        disConnectServer();
        eventClient = new EventClient(context);
        // packet type key this service handles
        eventClient.registerHandler(0x4D444D4D, this);
        eventClient.setConnectListener(this);
        eventClient.setServerIP(serverIP);
        eventClient.setPort(serverPort);
        // Read before startClient, whose connect listeners may already send requests.
        localIp = NetworkUtil.getIp(context);
        eventClient.startClient();
        // Read after startClient and stamped into later packets as this client's port.
        localPort = eventClient.getLocalPort();
    }

    public  synchronized void disConnectServer() {
        // Does nothing when no client exists, so repeated calls and the call from the first
        // connectServer have no effect.
        if ( eventClient != null ) {
            eventClient.stopClient();
            // Uses the same key as connectServer, so this service stops receiving packets from the
            // old client.
            eventClient.unregisterHandler(0x4D444D4D, this);
            eventClient.setConnectListener(null);
            // Clearing the field makes isConnected false and turns every request method into a
            // no-op until the next connectServer.
            eventClient = null;
        }
    }

    public boolean isConnected() {
        // Otherwise the result is whatever the current client reports.
        if ( eventClient != null ) return eventClient.isConnected();
        return false;
    }

    public void addActionListener(ActionListener listener) {
        synchronized(actionListenerList) {
            // contains uses equals, so adding the same listener twice keeps one entry. The remove
            // methods likewise drop only a matching entry and ignore unknown ones.
            if ( actionListenerList.contains(listener) == false ) actionListenerList.add(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        synchronized(actionListenerList) {
            if ( actionListenerList.contains(listener) == true ) actionListenerList.remove(listener);
        }
    }

    public void registerEventNotify(EventNotify eventNotify) {
        synchronized(eventNotifyList) {
            if ( eventNotifyList.contains(eventNotify) == false ) eventNotifyList.add(eventNotify);
        }
    }

    public void unRegisterEventNotify(EventNotify eventNotify) {
        synchronized(eventNotifyList) {
            if ( eventNotifyList.contains(eventNotify) == true ) eventNotifyList.remove(eventNotify);
        }
    }

    public void addConnectListener(ConnectListener connectListener) {
        synchronized(connectListenerList) {
            if ( connectListenerList.contains(connectListener) == false ) connectListenerList.add(connectListener);
        }
    }

    public void removeConnectListener(ConnectListener connectListener) {
        synchronized(connectListenerList) {
            if ( connectListenerList.contains(connectListener) == true ) connectListenerList.remove(connectListener);
        }
    }

    /**
     * play, setAudio and setSubtitle build the same PlayInfo and differ only in the Cmd. The Cmd
     * is also how handlePacket tells their replies apart.
     */
    public void play(Service service, int audioId, int subtitleId) {
        playService(Cmd.CMD_PLAY_SERVICE, service, audioId, subtitleId);
    }

    public void setAudio(Service service, int audioId, int subtitleId) {
        playService(Cmd.CMD_CHANGE_AUDIO, service, audioId, subtitleId);
    }

    public void setSubtitle(Service service, int audioId, int subtitleId) {
        playService(Cmd.CMD_CHANGE_SUBTITLE, service, audioId, subtitleId);
    }

    /**
     * Sent only while connected. Otherwise the call returns with no packet and no callback. The
     * reply comes back later through handlePacket as CMD_PLAY_RECORD.
     */
    public void playRecord(String fileName) {
        if ( isConnected() == true ) {
            RecordInfo recordInfo = new RecordInfo(Cmd.CMD_PLAY_RECORD);
            recordInfo.setClientIp(localIp);
            recordInfo.setPort(localPort);
            recordInfo.setClientName(device);
            recordInfo.setFileName(fileName);
            eventClient.sendPacket(recordInfo);
        }
    }

    /**
     * While connected, service must be non-null, because its tuner type, network id, tsId and
     * service id are read without a check. audioId and subtitleId are passed through as given.
     */
    private void playService(Cmd cmd, Service service, int audioId, int subtitleId) {
        if ( isConnected() == true ) {
            PlayInfo playInfo = new PlayInfo(cmd);
            playInfo.setClientIp(localIp);
            playInfo.setPort(localPort);
            playInfo.setClientName(device);
            playInfo.setTunerType(service.getTunerType());
            playInfo.setNetworkId(service.getNetworkId());
            playInfo.setTsId(service.getTsId());
            playInfo.setServiceId(service.getServiceId());
            playInfo.setAudioId(audioId);
            playInfo.setSubtitleId(subtitleId);
            eventClient.sendPacket(playInfo);
        }
    }

    /**
     * Carries the same service fields as playService plus the remoteIp array, and is built without
     * a Cmd argument. The answer arrives as CMD_REMOTE_PLAY_SERVICE and goes to
     * onRemotePlayServiceResult.
     */
    public void remotePlay (Service service, int audioId, int subtitleId, int[] remoteIp) {
        if ( isConnected() == true ) {
            RemotePlayService remotePlayService = new RemotePlayService();
            remotePlayService.setClientIp(localIp);
            remotePlayService.setPort(localPort);
            remotePlayService.setClientName(device);
            remotePlayService.setTunerType(service.getTunerType());
            remotePlayService.setNetworkId(service.getNetworkId());
            remotePlayService.setTsId(service.getTsId());
            remotePlayService.setServiceId(service.getServiceId());
            remotePlayService.setAudioId(audioId);
            remotePlayService.setSubtitleId(subtitleId);
            remotePlayService.setRemoteIp(remoteIp);
            eventClient.sendPacket(remotePlayService);
        }
    }

    /**
     * Sends the file name, client name, local IP and remoteIp. The reply arrives as
     * CMD_REMOTE_PLAY_RECORD.
     */
    public void remotePlay (String fileName, int[] remoteIp) {
        if ( isConnected() == true ) {
            RemotePlayRecord remotePlayRecord = new RemotePlayRecord();
            remotePlayRecord.setFileName(fileName);
            remotePlayRecord.setClientName(device);
            remotePlayRecord.setClientIp(localIp);
            remotePlayRecord.setRemoteIp(remoteIp);
            eventClient.sendPacket(remotePlayRecord);
        }
    }

    /**
     * exitPlay and the get queries below send a bare Message holding only the command, IP and
     * port. Results come back through the matching ActionListener method, with nothing returned
     * here.
     */
    public void exitPlay() {
        if ( isConnected() == true ) {
            Message msg = new Message(Cmd.CMD_EXIT_PLAY);
            msg.setClientIp(localIp);
            msg.setPort(localPort);
            eventClient.sendPacket(msg);
        }
    }

    /**
     * type is used both as the packet id and as the password type. password must be non-null, and
     * it is encoded with the platform default charset.
     */
    public void verifyPasswrd(int type, String password) {
        if ( isConnected() == true ) {
            Password pwd = new Password();
            pwd.setId(type);
            pwd.setPwdType(type);
            pwd.setPassword(password.getBytes());
            pwd.setClientIp(localIp);
            pwd.setPort(localPort);
            eventClient.sendPacket(pwd);
        }
    }

    public void getResource() {
        if ( isConnected() == true ) {
            Message msg = new Message(Cmd.CMD_GET_RESOURCE_INFO);
            msg.setClientIp(localIp);
            msg.setPort(localPort);
            eventClient.sendPacket(msg);
        }
    }

    public void getRouterIp() {
        if ( isConnected() == true ) {
            Message msg = new Message(Cmd.CMD_GET_ROUTER_IP);
            msg.setClientIp(localIp);
            msg.setPort(localPort);
            eventClient.sendPacket(msg);
        }
    }

    public void getRemoteDeviceList() {
        if ( isConnected() == true ) {
            Message msg = new Message(Cmd.CMD_GET_REMOTE_DEVICE_LIST);
            msg.setClientIp(localIp);
            msg.setPort(localPort);
            eventClient.sendPacket(msg);
        }
    }

    public void getCardRate() {
        if ( isConnected() == true ) {
            Message msg = new Message(Cmd.CMD_GET_CARD_RATE);
            msg.setClientIp(localIp);
            msg.setPort(localPort);
            eventClient.sendPacket(msg);
        }
    }

    /**
     * Called by the EventClient for packets under the registered key. Every packet is first read
     * as a Message to get its Cmd, then cast to the concrete type for that command, so the packet
     * class must match its Cmd. Commands not listed are logged and otherwise ignored.
     */
    @Override
    public void handlePacket(Packet packet) {
        Log.e(TAG, " handlePacket cmd = " + ((Message)packet).getCmd());
        switch(((Message)packet).getCmd()) {
            case CMD_PLAY_SERVICE:
                onPlayResultNotify(packet);
                break;
            case CMD_PLAY_RECORD:
                onPlayRecordResultNotify(packet);
                break;
            case CMD_CHANGE_AUDIO:
                onSetAudioResultNotify(packet);
                break;
            case CMD_CHANGE_SUBTITLE:
                onSetSubtitleResultNotify(packet);
                break;
            case CMD_EXIT_PLAY:
                onExitPlayResultNotify(packet);
                break;
            case CMD_VERIFY_PASSWORD:
                onVerifyPasswordResultNotify(packet);
                break;
            case CMD_GET_RESOURCE_INFO:
                onGetResourceResultNotify(packet);
                break;
            case CMD_GET_ROUTER_IP:
                onGetRouterIpResultNotify(packet);
                break;
            case CMD_REMOTE_PLAY_SERVICE:
                onRemotePlayServiceResult(packet);
                break;
            case CMD_REMOTE_PLAY_RECORD:
                onRemotePlayRecordResult(packet);
                break;
            case CMD_GET_REMOTE_DEVICE_LIST:
                onGetRemoteDeviceList(packet);
                break;
            case CMD_GET_CARD_RATE:
                onGetCardRate(packet);
                break;
            // These ten events share the generic Event type and are flattened into integer
            // arguments by eventNotify.
            case EVENT_CHANNEL_LIST_CHANGE:
            case EVENT_CHANNEL_SERVICE_CHANGE:
            case EVENT_CHANEL_LOCK:
            case EVENT_CA_AUTHORIZE:
            case EVENT_CA_LOCK:
            case EVENT_CA_CARD:
            case EVENT_SERVICE_STOP:
            case EVENT_DEVICE_LIST_CHANGE:
            case EVENT_CARD_RATE_CHANGE:
            case EVENT_SERVICE_PLAY_FAILED:
                eventNotify((Event)packet);
                break;
            // Play events carry their own packet types and go to the matching notifyPlay overload.
            case EVENT_PLAY_SERVICE:
                eventNotifyPlay((EventPlayService)packet);
                break;
            case EVENT_PLAY_RECORD:
                eventNotifyPlay((EventPlayRecord)packet);
                break;
        }
    }

    /**
     * Each on...Notify helper casts the packet to the reply type for its command. It passes that
     * packet with getResult to every ActionListener in registration order, while holding the list
     * lock.
     */
    private void onPlayResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onPlayResult(packet.getResult(), (PlayInfo)packet);
            }
        }
    }

    private void onPlayRecordResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onPlayRecordResult(packet.getResult(), (RecordInfo)packet);
            }
        }
    }

    private void onSetAudioResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onSetAudioResult(packet.getResult(), (PlayInfo)packet);
            }
        }
    }

    private void onSetSubtitleResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onSetSubtitleResult(packet.getResult(), (PlayInfo)packet);
            }
        }
    }

    private void onExitPlayResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                // Exit and password replies pass only the result code.
                listener.onExitResult(packet.getResult());
            }
        }
    }

    private void onVerifyPasswordResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onVerifyPasswordResult(packet.getResult());
            }
        }
    }

    private void onGetResourceResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onGetResourceResult(packet.getResult(), (ResourceInfo)packet);
            }
        }
    }

    private void onGetRouterIpResultNotify(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onGetRouterIpResult(packet.getResult(), (RouterInfo)packet);
            }
        }
    }

    private void onGetRemoteDeviceList(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                // Passes the list taken from the DeviceList rather than the packet itself.
                listener.onGetRemoteDeviceList(packet.getResult(), ((DeviceList)packet).getDeviceList());
            }
        }
    }

    private void onRemotePlayServiceResult(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onRemotePlayServiceResult(packet.getResult(), (RemotePlayService)packet);
            }
        }
    }

    private void onRemotePlayRecordResult(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onRemotePlayRecordResult(packet.getResult(), (RemotePlayRecord)packet);
            }
        }
    }


    private void onGetCardRate(Packet packet) {
        synchronized(actionListenerList) {
            for ( ActionListener listener : actionListenerList ) {
                listener.onGetCardRate(packet.getResult(), (CardRate)packet);
            }
        }
    }

    /**
     * Sends the numeric Cmd value, not the enum, with the event's message, network id, tsId and
     * service id.
     */
    private void eventNotify(Event event) {
        synchronized(eventNotifyList) {
            for (EventNotify eventNotify : eventNotifyList) {
                eventNotify.notify(event.getCmd().getValue(), event.getMessage(), event.getNetworkId(), event.getTsId(), event.getServiceId());
            }
        }
    }

    /**
     * The overload is chosen at compile time by the cast in handlePacket.
     */
    private void eventNotifyPlay(EventPlayService playInfo) {
        synchronized(eventNotifyList) {
            for (EventNotify eventNotify : eventNotifyList) {
                eventNotify.notifyPlay(playInfo);
            }
        }
    }

    private void eventNotifyPlay(EventPlayRecord playInfo) {
        synchronized(eventNotifyList) {
            for (EventNotify eventNotify : eventNotifyList) {
                eventNotify.notifyPlay(playInfo);
            }
        }
    }

    /**
     * Called by EventClient with the connect outcome, which is forwarded unchanged to every
     * ConnectListener.
     */
    @Override
    public void onConnect(boolean result) {
        synchronized(connectListenerList) {
            for (ConnectListener connectListener : connectListenerList) {
                connectListener.onConnected(result);
            }
        }
    }

    /**
     * The client stays in place after this callback until disConnectServer or the next
     * connectServer replaces it.
     */
    @Override
    public void onDisConnect() {
        synchronized(connectListenerList) {
            for (ConnectListener connectListener : connectListenerList) {
                connectListener.onDisConnect();
            }
        }
    }

    /**
     * One callback per request type, each receiving the reply's result code and, where there is
     * one, the typed reply. Every registered listener gets every reply, so implementations must
     * accept all twelve calls.
     */
    public interface ActionListener {
        void onPlayResult(int result, PlayInfo playInfo);
        void onPlayRecordResult(int result, RecordInfo recordInfo);
        void onSetAudioResult(int result, PlayInfo playInfo);
        void onSetSubtitleResult(int result, PlayInfo playInfo);
        void onExitResult(int result);
        void onVerifyPasswordResult(int result);
        void onGetResourceResult(int result, ResourceInfo resourceInfo);
        void onGetRouterIpResult(int result, RouterInfo routerInfo);
        void onGetRemoteDeviceList(int result, List<Device> deviceList);
        void onRemotePlayServiceResult(int result, RemotePlayService remotePlayService);
        void onRemotePlayRecordResult(int result, RemotePlayRecord remotePlayRecord);
        void onGetCardRate(int result, CardRate cardRate);
    }

    /**
     * Receives the EVENT_ packets from handlePacket: notify for the generic ones, and notifyPlay
     * for play-service and play-record events.
     */
    public interface EventNotify {
        void notify(int cmd,int message,int networkId,int tsId,int serviceId);
        void notifyPlay(EventPlayService playInfo);
        void notifyPlay(EventPlayRecord recordInfo);
    }

    /**
     * Mirrors EventClient's connect callbacks for code that does not hold the EventClient itself.
     */
    public interface ConnectListener {
        void onConnected(boolean result);
        void onDisConnect();
    }
}
