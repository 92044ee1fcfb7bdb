/*
 * Extends MediaLib with a media type and a location that callers can set and read; the inherited
 * search methods take their own arguments and never read these private fields.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.content.Context;

public class MediaSearchOption extends MediaLib {

	private int mediatype;
	private String location = null;

	public MediaSearchOption(Context context) {
		super(context);
	}

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
