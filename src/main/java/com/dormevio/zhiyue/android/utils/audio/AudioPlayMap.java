package com.dormevio.zhiyue.android.utils.audio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The players of one screen, by the path of the file each plays. A player leaves the map when its
 * file has played to the end or failed.
 */
public class AudioPlayMap {
	private final Map<String, AudioPlayer> players = new LinkedHashMap<String, AudioPlayer>();

	/**
	 * Starts playing file; a player still holding the same path is stopped first.
	 */
	public AudioPlayer play(File file, final AudioPlayer.Listener listener) throws IOException {
		final String path = file.getAbsolutePath();
		AudioPlayer old = remove(path);
		if (old != null) {
			old.stop();
		}
		final AudioPlayer[] holder = new AudioPlayer[1];
		AudioPlayer player = new AudioPlayer(file, new AudioPlayer.Listener() {
			@Override
			public void onCompleted() {
				removeIfSame(path, holder[0]);
				listener.onCompleted();
			}

			@Override
			public void onError(String error) {
				removeIfSame(path, holder[0]);
				listener.onError(error);
			}
		});
		holder[0] = player;
		synchronized (this) {
			players.put(path, player);
		}
		player.start();
		return player;
	}

	public synchronized AudioPlayer get(String path) {
		return players.get(path);
	}

	public synchronized int size() {
		return players.size();
	}

	private synchronized AudioPlayer remove(String path) {
		return players.remove(path);
	}

	private synchronized void removeIfSame(String path, AudioPlayer player) {
		if (players.get(path) == player) {
			players.remove(path);
		}
	}

	/**
	 * Stops every player, e.g. when the screen goes away.
	 */
	public void recycle() {
		ArrayList<AudioPlayer> all;
		synchronized (this) {
			all = new ArrayList<AudioPlayer>(players.values());
			players.clear();
		}
		for (AudioPlayer player : all) {
			player.stop();
		}
	}
}
