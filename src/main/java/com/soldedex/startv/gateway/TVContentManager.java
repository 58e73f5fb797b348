/*
 * Fetches content from the gateway's HTTP interface and converts it into the app's beans. Each
 * request builds its URL from Constants.SERVER_URL with the server substituted, sends a flag
 * choosing what to return, and parses the JSON into ResultData; an IOException is logged and
 * yields an empty result. requestLiveContent also caches the raw response and runs parserResult,
 * which builds channels first and then categories that refer to them by server id. Local ids come
 * from counters: channels count from 1, and categories count from 1 but skip 2, which is kept for
 * recordings. SERVER, which requestLiveContent sets, is shared state that getChannelImageUri uses
 * to resolve relative icon paths.
 */
package com.soldedex.startv.gateway;

import android.os.Bundle;
import android.util.Log;

import com.soldedex.gateway.Constants;
import com.soldedex.gateway.model.Audio;
import com.soldedex.gateway.model.EpgContent;
import com.soldedex.gateway.model.Program;
import com.soldedex.gateway.model.RecordFile;
import com.soldedex.gateway.model.ResultData;
import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.model.Subtitle;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.HttpUtil;
import com.soldedex.startv.util.IOUtil;
import com.soldedex.startv.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TVContentManager {

	/**
	 * Values for the flag request parameter. ALL is sent by requestLiveContent, whose parser reads
	 * services, categories and record files from the one response.
	 */
	public static final int ALL = 0;
	public static final int CHANNEL = 1;
	public static final int EPG = 2;
	public static final int RECORD = 3;

	public static final int STATE_REFUSE = -1;
	public static final int STATE_FAILED = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_SEARCH = 2;
	
	
	private static String CACHE_FILE = "/data/data/com.soldedex.startv/files/cache.json";
	private static String SERVER = "";
	static String TAG = "TVContentManager";
	public static final int CONTENR_TYPE = CHANNEL;
	/**
	 * RECORD_INDEX is one less than RECORD_ID. It is the counter value at which initCategory jumps
	 * ahead, so no channel category takes the recordings id.
	 */
	static final int RECORD_ID = 2;
	static final int RECORD_INDEX = RECORD_ID-1;
	public static List<Category> requestLiveContent(String server) {
		// Must be set before parsing, because getChannelImageUri reads it. Being static, it holds
		// the address from the most recent call.
		SERVER = "http://" + server;
		String urlString = Constants.SERVER_URL.replace("server_ip", server);
		Bundle params = new Bundle();
		params.putString("flag", "" + ALL);
		params.putString("service_type", "1");

		InputStream response = null;
		String responseOfString = null;
		ResultData result = null;
		try {
			response = HttpUtil.httpGet(urlString, params);
			responseOfString = IOUtil.readToString(response);
			result = JsonUtil.jsonToObject(responseOfString,ResultData.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		List<Category> categories = new ArrayList<Category>();
		// Only a positive code counts as success. In that case the raw JSON is written to
		// CACHE_FILE and parsed; otherwise an empty list is returned.
		if (result != null && result.getCode() > 0) {
			IOUtil.writeFile(CACHE_FILE, responseOfString, false);
			categories = parserResult(result);
		}

		return categories;
	}
	
	public static List<EpgContent> requestEpgContent(String server) {
		String urlString = Constants.SERVER_URL.replace("server_ip", server);
		Bundle params = new Bundle();
		params.putString("flag", "" + EPG);
		params.putString("service_type", "1");

		InputStream response = null;
		String responseOfString = null;
		ResultData result = null;
		try {
			response = HttpUtil.httpGet(urlString, params);
			responseOfString = IOUtil.readToString(response);
			result = JsonUtil.jsonToObject(responseOfString,ResultData.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		// Only a missing result gives an empty list; the code field is not checked here.
		if (result == null) {
			return new ArrayList<EpgContent>();
		}
		return result.getEpgContents();
	}
	
	public static List<RecordFile> requestRecordContent(String server) {
		String urlString = Constants.SERVER_URL.replace("server_ip", server);
		Bundle params = new Bundle();
		params.putString("flag", "" + RECORD);
		params.putString("service_type", "1");

		InputStream response = null;
		String responseOfString = null;
		ResultData result = null;
		try {
			response = HttpUtil.httpGet(urlString, params);
			responseOfString = IOUtil.readToString(response);
			result = JsonUtil.jsonToObject(responseOfString,ResultData.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		if (result == null) {
			return new ArrayList<RecordFile>();
		}
		List<RecordFile> records = result.getRecordFiles();
		initRecordCategory(records);
		return records;
	}

	/**
	 * Channels are built before categories because categories hold only server channel ids, which
	 * are looked up in channelMap. The recordings category goes at index 1, right after the first
	 * channel category, or at index 0 if there are none. For example, [A, B] becomes [A,
	 * Recordings, B].
	 */
	public static List<Category> parserResult(ResultData data) {
		
		HashMap<Integer, Channel> channelMap = new HashMap<Integer, Channel>();
		List<Channel> channels =  initChannel(data.getService());
		for(Channel channel:channels){
			channelMap.put(channel.getChannelId(), channel);
		}

		List<Category> categories =initCategory(data.getCategory(), channelMap);
		List<RecordFile> records = data.getRecordFiles();
		if(records!=null && !records.isEmpty()){
			Category category = initRecordCategory(records);
			categories.add(categories.isEmpty()?0:1, category);
		}

		return categories;
	}
	
	/**
	 * Builds the type 1 category with the fixed id RECORD_ID. Each RecordFile becomes a VideoFile
	 * of video type 1, which is the case GatewayManager.play handles by file name. A null list
	 * gives an empty item list.
	 */
	private static Category initRecordCategory(List<RecordFile> files){
		Category category = new Category();
		category.setName("Recordings");
		category.setType(1);
		category.setId((long) RECORD_ID);

		List<VideoItem> videoFiles = new ArrayList<VideoItem>();
		if(files != null){
			VideoFile videoFile = null;
			for (RecordFile file : files) {
				videoFile = new VideoFile();
				videoFile.setVideoType(1);
				videoFile.setName(file.getFileName());
				videoFile.setStreamType(file.getServiceType());
				videoFile.setPath(file.getFilePath());
				videoFile.setSize(file.getFileSize());
				videoFile.setDate(file.getDate());
				videoFile.setDuration(file.getDuration());
				videoFile.setType(file.getType());
				// The service ids, service name and event name are kept only as text in the
				// description.
				videoFile.setDescrip("serviceID " + file.getServiceId() + " tsID "
						+ file.getTsId() + " netID " + file.getNetworkId()
						+ " serviceName " + file.getServiceName() + " event "
						+ file.getEventName());
				videoFile.setRate(file.getServiceRate());
				videoFiles.add(videoFile);
				Log.e(TAG, " name = " + videoFile.getName() + " path = "
						+ videoFile.getPath() + " size = " + videoFile.getSize()
						+ " date = " + videoFile.getDate() + " duration = "
						+ videoFile.getDuration() + " type = "
						+ videoFile.getType() + " rate = " + videoFile.getRate()
						+ " des = " + videoFile.getDescrip());
			}
		}

		category.setVideoItems(videoFiles);
		return category;
	}

	/**
	 * Categories with a null id are skipped and do not use a counter value. Channel ids with no
	 * built channel are dropped from a category's items.
	 */
	private static List<Category> initCategory(List<com.soldedex.gateway.model.Category> categories, HashMap<Integer, Channel> channelMap) {
		List<Category> result = new ArrayList<Category>();
		Category cat = null;
		List<VideoItem> channels = null;
		long i =  0;
		for (com.soldedex.gateway.model.Category category : categories) {
			if (category.getId() != null) {
				cat = new Category();
				channels = new ArrayList<VideoItem>();
				cat.setCatId(category.getId());
				cat.setName(category.getName());
				cat.setType(0);
				// The ids run 1, 3, 4, and so on. After the first category, i is 1 and is bumped
				// to 2 below, so the next ++i gives 3.
				cat.setId(++i);
				Log.e(TAG, "cat id = " + cat.getId() + " name = " + cat.getName());
				for (Integer chaId : category.getChannelIds()) {
					// A channel id with no matching service is left out.
					Channel channel = channelMap.get(chaId);
					if (channel != null) channels.add(channel);
				}
				cat.setVideoItems(channels);
				result.add(cat);
				
				// skip the id reserved for the recordings category
				if(i==RECORD_INDEX) i++;
			}
		}
		return result;
	}

	/**
	 * Services with a null id are skipped without using a number. The counter value becomes the
	 * channel's local id, and the same value links its audios, subtitles and programs.
	 */
	private static List<Channel> initChannel(List<Service> services) {
		List<Channel> result = new ArrayList<Channel>();
		Channel cha = null;
		long i=0;
		for (Service service : services) {
			if (service.getId() != null) {
				cha = new Channel();
				cha.setId(++i);
				cha.setVideoType(0);
				cha.setChannelId(service.getId());
				cha.setName(service.getName());
				cha.setNumber(getChannelNumber(service.getNumber()));
				cha.setServiceId(service.getServiceId());
				cha.setNetworkId(service.getNetworkId());
				cha.setTsId(service.getTsId());
				cha.setSourceType(service.getTunerType());
				cha.setType(service.getType());
				cha.setStreamType(service.getServiceType());
				cha.setImageUri(getChannelImageUri(service.getImageUrl()));
				cha.setAudios(initAudio(service.getAudios(), (int) i));
				cha.setSubtitles(initSubtitle(service.getSubtitles(), (int) i));
				cha.setPrograms( initEpgProgram(service.getPrograms(),service, i));
				result.add(cha);
				Log.e(TAG, "channel id = " + cha.getChannelId() + " name = "
						+ cha.getName() + " streame type = " + cha.getStreamType()
						+ " isLock = " + cha.isLockedType() + " icon = "+ cha.getImageUri());
			}
		}
		return result;
	}

	private static String getChannelImageUri(String imageUrl) {
		String url = imageUrl;
		if(url!=null && !url.isEmpty() && !url.startsWith("http"))
			url = SERVER + imageUrl;
		return url;
	}

	/**
	 * Prefixes three zeros and keeps the last three characters: "7" gives "007", "42" gives "042",
	 * and "1234" gives "234".
	 */
	private static String getChannelNumber(String number) {
		String num = "000" + number;
		try{
			number = num.subSequence(num.length()-3, num.length()).toString();
		}catch(Exception e){
			
		}
		return number;
	}

	/**
	 * Entries whose id is null are dropped. channelId is the local counter value from initChannel.
	 */
	private static List<com.soldedex.startv.bean.Audio> initAudio(List<Audio> audios, int channelId) {
		List<com.soldedex.startv.bean.Audio> result = new ArrayList<com.soldedex.startv.bean.Audio>();
		com.soldedex.startv.bean.Audio aud = null;
		for (Audio audio : audios) {
			if (audio.getId() != null) {
				aud = new com.soldedex.startv.bean.Audio();
				aud.setAudioId(audio.getId());
				aud.setLanguage(audio.getLanguage());
				// Linked by the local Channel id, which Channel's relations query by.
				aud.setChannelId((long) channelId);
				Log.e(TAG, "audio id = " + audio.getId() + " language = " + audio.getLanguage());
				result.add(aud);
			}
		}
		return result;
	}

	/**
	 * As in initAudio, entries with a null id are dropped and are linked by the local channel id.
	 */
	private static List<com.soldedex.startv.bean.Subtitle> initSubtitle(
			List<Subtitle> subtitles, int channelId) {
		List<com.soldedex.startv.bean.Subtitle> result = new ArrayList<com.soldedex.startv.bean.Subtitle>();
		com.soldedex.startv.bean.Subtitle sub = null;
		for (Subtitle subtitle : subtitles) {
			sub = new com.soldedex.startv.bean.Subtitle();
			if (subtitle.getId() != null) {
				sub.setSubtitleId(subtitle.getId());
				sub.setLanguage(subtitle.getLanguage());
				sub.setChannelId((long) channelId);
				Log.e(TAG, "subtitle id = " + sub.getSubtitleId()
						+ " language = " + sub.getLanguage());
				result.add(sub);
			}
		}
		return result;
	}

	/**
	 * Unlike the audio and subtitle builders, a null programs list yields an empty result here.
	 * Null events and events with a null id are skipped.
	 */
	private static List<EpgProgram> initEpgProgram(List<Program> programs, Service service, long channelId) {
		List<EpgProgram> result = new ArrayList<EpgProgram>();
		if (programs != null) {
			EpgProgram epg = null;
			for (Program event : programs) {
				epg = new EpgProgram();
				if (event != null && event.getId() != null) {
					epg.setEventId(event.getId());
					epg.setName(event.getName());
					epg.setStartTime(event.getStartime());
					epg.setEndTime(event.getEndtime());
					// Duration is end minus start: a start of 1000 and an end of 4600 give 3600,
					// in the same unit the server uses.
					epg.setDuration(event.getEndtime()- event.getStartime());
					epg.setNetworkId(service.getNetworkId());
					epg.setTsId(service.getTsId());
					epg.setServiceId(service.getServiceId());
					// The local Channel id, as for audios and subtitles.
					epg.setChannelId(channelId);
					result.add(epg);
					Log.e(TAG, "service name = " + service.getName()+ " event id = " + event.getId() + " name = "
				+ event.getName() + " starttime = "+ event.getStartime()+ " endtime = " + event.getEndtime());
				}
			}
		}
		return result;
	}
}
