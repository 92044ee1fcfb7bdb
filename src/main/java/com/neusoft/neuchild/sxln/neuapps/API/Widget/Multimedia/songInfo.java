package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import java.io.UnsupportedEncodingException;

/**
 * The ID3v1 tag of an MP3 file (its last 128 bytes): "TAG", title 30, artist 30, album 30,
 * year 4, comment 30, genre 1. Without a tag every field is "".
 */
public class songInfo {

	private String songName = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String comment = "";

	public songInfo(byte[] tag) {
		if (tag == null || tag.length < 128 || tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
			return;
		}
		songName = field(tag, 3, 30);
		artist = field(tag, 33, 30);
		album = field(tag, 63, 30);
		year = field(tag, 93, 4);
		comment = field(tag, 97, 30);
	}

	/**
	 * Text up to the first NUL, trimmed. ID3v1 has no charset; GBK covers ASCII and the Chinese
	 * tags these files carry.
	 */
	private static String field(byte[] tag, int offset, int length) {
		int end = offset;
		while (end < offset + length && tag[end] != 0) {
			end++;
		}
		try {
			return new String(tag, offset, end - offset, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			return new String(tag, offset, end - offset).trim();
		}
	}

	public String getSongName() {
		return songName;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public String getComment() {
		return comment;
	}
}
