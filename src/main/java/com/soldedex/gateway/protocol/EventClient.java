/*
 * Keeps one TCP connection to a server and exchanges framed packets over it. After connecting,
 * startClient starts three threads: a sender that drains the bounded queue sendPacket fills, a
 * receiver, and a heartbeat that queues a BeatInfo every 10 s. The receiver reads frames, checks
 * their CRC, parses them with Paraser and passes each to the handlers registered for its type. All
 * three loops watch the shared endFlag, which disConnectServer sets when stopClient or an ending
 * I/O thread calls it.
 */
package com.soldedex.gateway.protocol;

import android.content.Context;
import android.util.Log;

import com.soldedex.startv.util.NetworkUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class EventClient {

	String TAG = EventClient.class.getSimpleName();

	String serverIP;
	int port;

	/**
	 * Cleared by startClient after a successful connect and set by disConnectServer; each worker
	 * loop tests it only at the top of each pass.
	 */
	boolean endFlag;

	Socket mSocket;
	DataOutputStream output;
	DataInputStream input;

	List<HandlerWraper> packetHandlers = new CopyOnWriteArrayList<HandlerWraper>();

	/**
	 * sendPacket blocks when all 256 slots are full.
	 */
	LinkedBlockingQueue<Message> mQueue = new LinkedBlockingQueue<Message>(256);

	ConnectListener connectListener;

	int localIp;

	public EventClient(Context context) {
		localIp = NetworkUtil.getIp(context);
	}

	public EventClient(Context context,String ip, int port) {
		serverIP = ip;
		this.port = port;
		localIp = NetworkUtil.getIp(context);
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getLocalPort() {
		return mSocket != null ? mSocket.getLocalPort() : 0;
	}

	/**
	 * endFlag is cleared before the threads start, so no loop exits at once; on failure no thread
	 * starts.
	 */
	public void startClient() {
		if (connectServer()) {
			endFlag = false;
			new SocketSendThread().start();
			new SocketReceiveThread().start();
			new HeartBeatThread().start();
			notifyConnect(true);
		} else {
			notifyConnect(false);
		}

	}

	/**
	 * The threads end afterwards on their own. The receiver's blocked read fails once the socket
	 * closes, the heartbeat leaves after its current sleep and at most one more beat, and the
	 * sender leaves after its next take.
	 */
	public void stopClient() {
		disConnectServer();
	}

	/**
	 * Socket.isConnected stays true after close; this turns false only because disConnectServer
	 * drops the reference.
	 */
	public boolean isConnected() {
		return mSocket != null ? mSocket.isConnected() : false;
	}

	/**
	 * If a socket already exists this does nothing and returns false, so startClient then reports
	 * failure. A failed connect closes its socket, so a later call tries again. The connect waits
	 * up to 10 s.
	 */
	private synchronized boolean connectServer() {
		boolean connnected = false;
		if (mSocket == null) {
			try {
				mSocket = new Socket();
				SocketAddress address = new InetSocketAddress(serverIP, port);
				mSocket.connect(address, 10000);
				mSocket.setReuseAddress(true);
				// If the server sends nothing for 30 s, readFully throws SocketTimeoutException,
				// an IOException, and the receive thread tears the connection down.
				mSocket.setSoTimeout(30000);
				output = new DataOutputStream(mSocket.getOutputStream());
				input = new DataInputStream(mSocket.getInputStream());
				connnected = true;
				Log.e(TAG, "connect success " + serverIP);
			} catch (SocketException e) {
				connnected = false;
				Log.e(TAG, e.toString());
				Log.e(TAG, "connect failed");
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				connnected = false;
				Log.e(TAG, "connect failed");
			} finally {
				if (!connnected) {
					try {
						mSocket.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
					mSocket = null;
				}
			}
		}
		return connnected;
	}

	/**
	 * Synchronized so stopClient and both I/O threads may all call it: the first caller closes and
	 * notifies, and later calls find mSocket null. onDisConnect fires only if close returns
	 * normally.
	 */
	private synchronized void disConnectServer() {
		if (mSocket != null) {
			try {
				endFlag = true;
				// Afterwards the sender skips writing, and the receiver's next read throws
				// NullPointerException, which its run method catches.
				input = null;
				output = null;
				mSocket.close();
				Log.e(TAG, "disconnect success");
				notifyDisConnect();
			} catch (IOException e) {
				Log.i(TAG, e.toString());
			} finally {
				mSocket = null;
			}
		}
	}

	/**
	 * The id is the current time in milliseconds. If the thread is interrupted while the queue is
	 * full, the packet is dropped. Not synchronized: a put waiting on a full queue must not keep
	 * connectServer and disConnectServer out.
	 */
	public void sendPacket(Packet packet) {
		try {
			Message msg = new Message();
			msg.setId(System.currentTimeMillis());
			msg.setData(packet.toByte());
			mQueue.put(msg);
		} catch (InterruptedException e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Runs on the receive thread. A null packet is dropped, and each handler whose type equals
	 * packet.type is called in list order. A handler that throws ends the receive loop and so the
	 * connection.
	 */
	private void dispatchPacket(Packet packet) {
		if (packet != null) {
			if (packet instanceof com.soldedex.gateway.protocol.Message) {
				Log.e(TAG, " dispatchPacket type = "
						+ Integer.toHexString(packet.getType()) + " cmd = "
						+ ((com.soldedex.gateway.protocol.Message) packet)
								.getCmd());
			}
			for (HandlerWraper handlerWraper : packetHandlers) {
				if (handlerWraper.getType() == packet.type)
					handlerWraper.getHandler().handlePacket(packet);
			}
		}
	}

	/**
	 * A known handler is retargeted, not added: registerHandler(1, h) then registerHandler(2, h)
	 * leaves h getting only type-2 packets.
	 */
	public void registerHandler(int type, PackeHandler handler) {
		for (HandlerWraper handlerWraper : packetHandlers) {
			if (handlerWraper.getHandler() == handler) {
				handlerWraper.setType(type);
				return;
			}
		}
		packetHandlers.add(new HandlerWraper(type, handler));
	}

	/**
	 * The type argument is ignored and removal is by handler identity. The list may change while
	 * the receive thread dispatches: each loop runs over the list as it was when the loop began.
	 */
	public void unregisterHandler(int type, PackeHandler handler) {
		for (HandlerWraper handlerWraper : packetHandlers) {
			if (handlerWraper.getHandler() == handler) {
				packetHandlers.remove(handlerWraper);
				break;
			}
		}
	}

	/**
	 * onConnect runs on the caller of startClient, and onDisConnect on whichever thread ran
	 * disConnectServer.
	 */
	public void setConnectListener(ConnectListener listener) {
		this.connectListener = listener;
	}

	private void notifyConnect(boolean success) {
		if (connectListener != null) {
			connectListener.onConnect(success);
		}
	}

	private void notifyDisConnect() {
		if (connectListener != null) {
			connectListener.onDisConnect();
		}
	}

	/**
	 * The first beat is queued 10 s after start; an interrupt only logs.
	 */
	class HeartBeatThread extends Thread {
		String TAG = HeartBeatThread.class.getSimpleName();

		@Override
		public void run() {
			super.run();
			while (!endFlag) {
				try {
					sleep(10000);
					BeatInfo beatInfo = new BeatInfo();
					beatInfo.setClientIp(localIp);
					sendPacket(beatInfo);
				} catch (InterruptedException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	class SocketReceiveThread extends Thread {
		String TAG = SocketReceiveThread.class.getSimpleName();
		int HEADER_SIZE = Packet.HEADER_SIZE;

		public SocketReceiveThread() {

		}

		public void run() {
			super.run();
			try {
				while (!endFlag) {
					// 读取数据
					int MAX_SIZE = 4096;
					byte[] buf = new byte[MAX_SIZE];
					// 首先读取报文头部
					// TCP may deliver a frame in pieces, so each part is read whole. The end of the
					// stream ends the loop with an EOFException.
					int len = HEADER_SIZE;
					input.readFully(buf, 0, len);
					// 解析包头，获取数据部分长度后，读取数据部分
					int dataLen = ByteUtil.getNetInt(buf, 24);
					// The body must fit in the buffer after the header: at most 4096 - 28 = 4068
					// bytes. A larger body is read past and its frame skipped; a negative length
					// skips the header alone.
					if ((0 <= dataLen) && (dataLen <= MAX_SIZE - len)) {
						input.readFully(buf, len, dataLen);
						byte[] data = new byte[len + dataLen];
						System.arraycopy(buf, 0, data, 0, data.length);
						Log.e(TAG, " Receive "
								+ ByteUtil.bytesToHexString(data));
						// 校验CRC
						int CRC1 = ByteUtil.getNetInt(buf, 4);
						int CRC2 = Packet.getCRC(buf, 8,
								data.length - 8);
						if (CRC1 == CRC2) {
							Packet packet = null;
							try {
								// Payload throws IndexOutOfBoundsException on short data; packet
								// then stays null and is dropped.
								packet = Paraser.paraser(data);
							} catch (IndexOutOfBoundsException e) {
								Log.e(TAG, "malformed packet " + e.toString());
							}
							dispatchPacket(packet);
						} else {
							// A frame with a bad CRC is dropped and the connection stays.
							Log.e(TAG, "CRC ERROR CRC1 = "
									+ Integer.toHexString(CRC1)
									+ " CRC2 = "
									+ Integer.toHexString(CRC2));
						}
					} else if (dataLen > 0) {
						input.skipBytes(dataLen);
					}
					sleep(50);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
			} catch (NullPointerException e) {
				Log.e(TAG, e.toString());
			} finally {
				// Any catch above, or a runtime exception from a handler, ends here in a
				// disconnect.
				disConnectServer();
			}
		}
	}

	/**
	 * Each message goes out in one write and flush, or is discarded if output is null after a
	 * disconnect. The 50 ms pause caps sending near 20 messages per second.
	 */
	class SocketSendThread extends Thread {
		String TAG = SocketSendThread.class.getSimpleName();

		public SocketSendThread() {

		}

		public void run() {
			super.run();
			try {
				while (!endFlag) {
					Message msg = mQueue.take();
					byte[] data = msg.getData();
					if (output != null) {
						output.write(data, 0, data.length);
						output.flush();
						Log.e(TAG, " Send " + ByteUtil.bytesToHexString(data));
					}
					sleep(50);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
			} catch (NullPointerException e) {
				Log.e(TAG, e.toString());
			} finally {
				disConnectServer();
			}
		}
	}

	public interface PackeHandler {
		public void handlePacket(Packet packet);
	}

	/**
	 * Queue entry of serialized bytes. Inside EventClient this name hides the protocol Message
	 * class, hence the qualified name in dispatchPacket.
	 */
	class Message {
		long id = 0;
		byte[] data = null;

		public Message() {

		}

		public Message(long id, byte[] data) {
			this.id = id;
			this.data = data;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}
	}

	public interface ConnectListener {
		public void onConnect(boolean connected);

		public void onDisConnect();
	}

	class HandlerWraper {
		int type;
		PackeHandler handler;

		public HandlerWraper(int type, PackeHandler handler) {
			this.type = type;
			this.handler = handler;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setHandler(PackeHandler handler) {
			this.handler = handler;
		}

		public int getType() {
			return type;
		}

		public PackeHandler getHandler() {
			return handler;
		}
	}
}
