/*
 * Fetches the live content from a server on a background thread, replaces the stored channel, EPG,
 * audio, subtitle, category, category-channel link and video file rows with the fetched data, and
 * hands the category list to a listener on the main thread. doInBackground flattens the
 * categories: type 0 categories contribute channels (deduplicated by server channel id) and link
 * rows, and any other type supplies the video file list. onPostExecute then delivers the same list
 * that doInBackground returned.
 */
package com.soldedex.startv.gateway;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.CatCha;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.CatChaDao;
import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.dao.VideoFileDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelLoadTask extends AsyncTask<Void, Void, List<Category>>{
	
	Context context;
	String server;
	LoadingListener listener;
	
	public ChannelLoadTask(Context context, String server, LoadingListener listener){
		this.context = context;
		this.server = server;
		this.listener = listener;
	}
	
	/**
	 * doInBackground reads server once at its start, so a new value only affects a run that begins
	 * after this call.
	 */
	public void setServer(String server){
		this.server = server;
		Log.e("ChannelLoadTask", " server = " + server);
	}
	
	@Override
	protected List<Category> doInBackground(Void... params) {
		List<Category> result = TVContentManager.requestLiveContent(server);
		EpgProgramDao programDao = DbManager.getInstance(context).getDaoSession().getEpgProgramDao();
		ChannelDao channelDao = DbManager.getInstance(context).getDaoSession().getChannelDao();
		AudioDao audioDao = DbManager.getInstance(context).getDaoSession().getAudioDao();
		SubtitleDao subtitleDao = DbManager.getInstance(context).getDaoSession().getSubtitleDao();
		CategoryDao categoryDao = DbManager.getInstance(context).getDaoSession().getCategoryDao();
		CatChaDao catChaDao = DbManager.getInstance(context).getDaoSession().getCatChaDao();
		VideoFileDao videoFileDao = DbManager.getInstance(context).getDaoSession().getVideoFileDao();
		
		// Keyed by the server's channel id, so a channel listed in several categories is stored
		// once, while each category still gets its own CatCha link row.
		HashMap<Integer,Channel> channelMap = new HashMap<Integer,Channel>();
		List<Channel> channels = new ArrayList<Channel>(); 
		List<EpgProgram> programs = new ArrayList<EpgProgram>();
        List<Audio> audios = new ArrayList<Audio>();
        List<Subtitle> subtitles = new ArrayList<Subtitle>();
        List<CatCha> catChas = new ArrayList<CatCha>();
        List<VideoFile> videoFiles = new ArrayList<VideoFile>();
        for(Category category: result){
        	if(category.getType()==0){
            	for(VideoItem channel:category.getVideoItems()){
            		channelMap.put(((Channel)channel).getChannelId(), (Channel)channel);
            		catChas.add(new CatCha(category.getId(), ((Channel)channel).getId()));
            	}
            }else{
            	// This assigns rather than appends, so if several categories have a non-zero type,
            	// only the last one's items are stored.
            	videoFiles = (List)category.getVideoItems();
            }
        }
        
        Iterator<Map.Entry<Integer, Channel>> iter = channelMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, Channel> entry = iter.next();
			Integer key = entry.getKey();
			Channel val = entry.getValue();
			channels.add(val);
			// Each channel already carries its programs, audios and subtitles tied to its local
			// id, so collecting them from the deduplicated map stores each set once.
			programs.addAll(val.getPrograms());
			audios.addAll(val.getAudios());
			subtitles.addAll(val.getSubtitles());
		}
		
		Log.e(getClass().getSimpleName(), "ChannelLoadTask");
		// Every table is cleared before any insert, so an empty fetch result leaves all seven
		// tables empty. The deletes and inserts are separate calls, not one transaction.
		channelDao.deleteAll();
		programDao.deleteAll();
		audioDao.deleteAll();
		subtitleDao.deleteAll();
		categoryDao.deleteAll();
		catChaDao.deleteAll();
		videoFileDao.deleteAll();
		
		channelDao.insertInTx(channels);
		programDao.insertInTx(programs);
		audioDao.insertInTx(audios);
		subtitleDao.insertInTx(subtitles);
		// result also holds the recordings category (type 1, id 2) when the server reported
		// recordings, so it is stored as a category row beside the channel categories.
		categoryDao.insertInTx(result);
		catChaDao.insertInTx(catChas);
		videoFileDao.insertInTx(videoFiles);
        
		return result;
	}
	
	@Override
	protected void onPostExecute(List<Category> result) {
		super.onPostExecute(result);
		// The listener is optional; without one, the loaded data is only written to the database.
		if(listener!=null){
			listener.onLoadingComplete(result);
		}
	}
	
	/**
	 * Receives the category list on the main thread after a load, including an empty list when
	 * nothing was fetched.
	 */
	public interface LoadingListener{
		public void onLoadingComplete(List<Category> result);
	}
}
