/*
 * Binds a reusable server socket and accepts clients on a daemon thread, running each Session on
 * its own daemon thread until its stream fails. A session reads frames and drops any with a bad
 * CRC. It answers heartbeats with a heartbeat. For message frames it stores the sender's IP and
 * dispatches on the cmd byte to GatewayBox, replying with the same cmd, a result code, the request
 * fields echoed back and any stream URL. When a session ends it leaves the shared list and the
 * tuner slots held under its IP are released. send is synchronized because replies and broadcasts
 * from other threads write to the same socket.
 */
package gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gateway's TCP protocol on port 3000: one thread a client, each request answered with a
 * frame of the same cmd and a result, heartbeats answered with a heartbeat.
 */
final class ControlServer {
    static final int PLAY_SERVICE = 0x0C, PLAY_RECORD = 0x19, EXIT_PLAY = 0x10, CHANGE_AUDIO = 0x0E,
            CHANGE_SUBTITLE = 0x0F, VERIFY_PASSWORD = 0x0D, GET_RESOURCE_INFO = 0x11, GET_ROUTER_IP = 0x18,
            REMOTE_PLAY_SERVICE = 0x1B, REMOTE_PLAY_RECORD = 0x1C, GET_REMOTE_DEVICE_LIST = 0x1F,
            GET_CARD_RATE = 0x23, EVENT_PLAY_SERVICE = 0x1D, EVENT_PLAY_RECORD = 0x1E,
            EVENT_CARD_RATE_CHANGE = 0x24;
    static final int RESULT_OK = 0, RESULT_RESOURCE_CONFLICT = 3, RESULT_PLAY_FAILED = 4,
            RESULT_PASSWORD_OK = 5, RESULT_PASSWORD_ERROR = 6, RESULT_EXIT_FAILED = 7;

    private final GatewayBox box;
    private final ServerSocket server;
    final List<Session> sessions = new CopyOnWriteArrayList<>();

    ControlServer(GatewayBox box, String host, int port) throws IOException {
        this.box = box;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        GatewayBox.daemon("gateway-accept", () -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    sessions.add(session);
                    GatewayBox.daemon("gateway-client", session::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void close() throws IOException {
        server.close();
        for (Session session : sessions) session.close();
    }

    /** Sends a frame to every connected client. */
    void broadcast(byte[] frame) {
        for (Session session : sessions) session.send(frame);
    }

    final class Session {
        final Socket socket;
        volatile int clientIp;
        volatile String clientName;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    Frame frame = Frame.read(in);
                    if (!frame.crcOk) {
                        GatewayBox.log("frame with a bad CRC dropped");
                    } else if (frame.type == Frame.TYPE_BEAT) {
                        send(new Frame(Frame.TYPE_BEAT, 0, RESULT_OK, new byte[0]).toBytes());
                    } else if (frame.type == Frame.TYPE_MESSAGE) {
                        clientIp = frame.clientIp;
                        handle(frame);
                    }
                }
            } catch (IOException e) {
                GatewayBox.log("client gone: " + e);
            } finally {
                sessions.remove(this);
                box.resources.release(clientIp);
                close();
            }
        }

        synchronized void send(byte[] frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                GatewayBox.log("send failed: " + e);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void reply(int cmd, int result, Frame.Body rest) {
            send(Frame.message(cmd, result, rest.toBytes()).toBytes());
        }

        private void handle(Frame frame) {
            Frame.Body in = frame.command();
            int cmd = in.getByte();
            GatewayBox.log("request cmd 0x" + Integer.toHexString(cmd));
            switch (cmd) {
                case PLAY_SERVICE:
                case CHANGE_AUDIO:
                case CHANGE_SUBTITLE: {
                    int tunerType = in.getInt();
                    int networkId = in.getShort(), tsId = in.getShort(), serviceId = in.getShort();
                    int audioId = in.getShort(), subtitleId = in.getShort();
                    clientName = in.getString();
                    String[] url = new String[] {""};
                    int result = box.playService(clientIp, clientName, networkId, tsId, serviceId, audioId, url);
                    reply(cmd, result, new Frame.Body().putInt(tunerType).putShort(networkId).putShort(tsId)
                            .putShort(serviceId).putShort(audioId).putShort(subtitleId).putString(clientName)
                            .putString(url[0]));
                    break;
                }
                case PLAY_RECORD: {
                    clientName = in.getString();
                    String fileName = in.getString();
                    String[] url = new String[] {""};
                    int result = box.playRecord(clientIp, clientName, fileName, url);
                    reply(cmd, result, new Frame.Body().putString(clientName).putString(fileName).putString(url[0]));
                    break;
                }
                case EXIT_PLAY:
                    reply(cmd, box.resources.release(clientIp) ? RESULT_OK : RESULT_EXIT_FAILED, new Frame.Body());
                    break;
                case VERIFY_PASSWORD: {
                    int id = in.getInt(), pwdType = in.getInt();
                    byte[] password = in.getBytes(in.getByte());
                    boolean ok = box.checkPin(pwdType, new String(password));
                    reply(cmd, ok ? RESULT_PASSWORD_OK : RESULT_PASSWORD_ERROR, new Frame.Body().putInt(id)
                            .putInt(pwdType).putByte(password.length).putBytes(password));
                    break;
                }
                case GET_RESOURCE_INFO:
                    reply(cmd, RESULT_OK, box.resources.describe());
                    break;
                case GET_ROUTER_IP:
                    reply(cmd, RESULT_OK, new Frame.Body().putString(box.setting("router.ip")));
                    break;
                case GET_REMOTE_DEVICE_LIST:
                    reply(cmd, RESULT_OK, box.deviceList(this));
                    break;
                case GET_CARD_RATE:
                    reply(cmd, RESULT_OK, new Frame.Body().putByte(Integer.parseInt(box.setting("card.rate"))));
                    break;
                case REMOTE_PLAY_SERVICE: {
                    int tunerType = in.getInt();
                    int networkId = in.getShort(), tsId = in.getShort(), serviceId = in.getShort();
                    int audioId = in.getShort(), subtitleId = in.getShort();
                    String name = in.getString();
                    int pushType = in.getByte();
                    int[] remoteIp = in.getIntArray();
                    int result = box.remotePlayService(this, name, networkId, tsId, serviceId, audioId, subtitleId,
                            tunerType, remoteIp);
                    Frame.Body out = new Frame.Body().putInt(tunerType).putShort(networkId).putShort(tsId)
                            .putShort(serviceId).putShort(audioId).putShort(subtitleId).putString(name)
                            .putByte(pushType).putByte(remoteIp.length);
                    for (int ip : remoteIp) out.putInt(ip);
                    reply(cmd, result, out);
                    break;
                }
                case REMOTE_PLAY_RECORD: {
                    String fileName = in.getString();
                    String name = in.getString();
                    int pushType = in.getByte();
                    int[] remoteIp = in.getIntArray();
                    int result = box.remotePlayRecord(this, name, fileName, remoteIp);
                    Frame.Body out = new Frame.Body().putString(fileName).putString(name).putByte(pushType)
                            .putByte(remoteIp.length);
                    for (int ip : remoteIp) out.putInt(ip);
                    reply(cmd, result, out);
                    break;
                }
                default:
                    GatewayBox.log("unknown cmd 0x" + Integer.toHexString(cmd));
            }
        }
    }
}
