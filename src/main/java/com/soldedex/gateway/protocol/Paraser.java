/*
 * Turns a received, CRC-checked frame into a typed packet. The int at offset 8 picks the family:
 * heartbeat frames become BeatInfo directly. Command frames are first parsed as a plain Message
 * only to learn the command, then parsed again from the start by the matching class. Unknown types
 * or commands are logged and yield null.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class Paraser {

	static final String TAG = Paraser.class.getSimpleName();

	public static Packet paraser(byte[] data) {
		Packet packet = null;
		int type = ByteUtil.getNetInt(data, 8);
		switch (type) {
		case 0x4D444D4D:
			packet = paraserPacketPLC(data);
			break;
		case 0x42454154:
			packet = BeatInfo.CREATOR.createFromPayload(new Payload(data));
			break;
		default:
			Log.e(TAG, "paraser invalid packet type");
			break;

		}
		// Short frames make Payload throw IndexOutOfBoundsException, which passes out to the
		// caller.
		return packet;
	}

	private static Packet paraserPacketPLC(byte[] data) {
		Packet packet = null;
		// Each parse gets a new Payload because Payload keeps a read position; reusing this one
		// would start after the command byte.
		Cmd cmd = Message.CREATOR.createFromPayload(new Payload(data)).getCmd();
		Log.e(TAG, "receive cmd = " + cmd);
		switch (cmd) {
		// These three commands share the PlayInfo layout.
		case CMD_PLAY_SERVICE:
		case CMD_CHANGE_AUDIO:
		case CMD_CHANGE_SUBTITLE:
			packet = PlayInfo.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_PLAY_RECORD:
			packet = RecordInfo.CREATOR.createFromPayload(new Payload(data));
			break;
		// This command carries nothing beyond the Message fields.
		case CMD_EXIT_PLAY:
			packet = Message.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_VERIFY_PASSWORD:
			packet = Password.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_GET_RESOURCE_INFO:
			packet = ResourceInfo.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_GET_ROUTER_IP:
			packet = RouterInfo.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_GET_REMOTE_DEVICE_LIST:
			packet = DeviceList.CREATOR.createFromPayload(new Payload(data));
			break;
		case CMD_REMOTE_PLAY_SERVICE:
			packet = RemotePlayService.CREATOR
					.createFromPayload(new Payload(data));
			break;
		case CMD_REMOTE_PLAY_RECORD:
			packet = RemotePlayRecord.CREATOR
					.createFromPayload(new Payload(data));
			break;
		case CMD_GET_CARD_RATE:
			packet = CardRate.CREATOR.createFromPayload(new Payload(data));
			break;
		// These events share the generic Event layout.
		case EVENT_CHANNEL_LIST_CHANGE:
		case EVENT_CHANNEL_SERVICE_CHANGE:
		case EVENT_CHANEL_LOCK:
		case EVENT_CA_CARD:
		case EVENT_CA_AUTHORIZE:
		case EVENT_CA_LOCK:
		case EVENT_SERVICE_STOP:
		case EVENT_DEVICE_LIST_CHANGE:
		case EVENT_CARD_RATE_CHANGE:
		case EVENT_SERVICE_PLAY_FAILED:
			packet = Event.CREATOR.createFromPayload(new Payload(data));
			break;
		case EVENT_PLAY_SERVICE:
			packet = EventPlayService.CREATOR.createFromPayload(new Payload(
					data));
			break;
		case EVENT_PLAY_RECORD:
			packet = EventPlayRecord.CREATOR.createFromPayload(new Payload(
					data));
			break;
		default:
			Log.e(TAG, "invalid cmd = " + cmd);
			break;
		}

		return packet;
	}
}
