/*
 * Holds widget-engine settings in one lazily created instance with fixed defaults, which are read
 * through getters only. The network resource server address comes from the system property
 * sxln.nr.url when it is set, otherwise from the default below, and it is read once when the
 * instance is built. A static list of slash-separated element paths under WidgetEngine is filled
 * once when the class is loaded.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

	private static final String TAG = "WidgetConfiguration";
	private static final List<String> mXpath = new ArrayList<String>();
	static { // Initialize the elements
		mXpath.add("/WidgetEngine/EnableLog");
		mXpath.add("/WidgetEngine/EnableAccessControl");
		mXpath.add("/WidgetEngine/NRServer");
		mXpath.add("/WidgetEngine/WidgetManager/PreloadWidgetDir");
		mXpath.add("/WidgetEngine/WidgetManager/GalleryServer");
		mXpath.add("/WidgetEngine/WidgetManager/HttpConnectionType");
		mXpath.add("/WidgetEngine/WidgetEngineVersion");
		mXpath.add("/WidgetEngine/Version");

		mXpath.add("/WidgetEngine/WidgetManager/GalleryEnable");

		mXpath.add("/WidgetEngine/WidgetManager/WidgetFormat/JilEnableCertificate");
		mXpath.add("/WidgetEngine/WidgetManager/WidgetFormat/JilRejectUnsignedWidget");
	}

	private static Configuration _instance = null;
	/**
	 * System.getProperty returns the second argument when the property is unset.
	 */
	private String mNRServer = System.getProperty("sxln.nr.url", "http://203.0.113.78:8082/csg/1.0");
	private String mPreloadWidgetDir = "/system/webwidgets";
	private String mGalleryServer = "http://www.widget-gallery.example";
	private String mDataConnection = "cmnet";

	private boolean mGalleryEnable = true;
	private boolean mAccessControlEnable = true;
	/**
	 * The empty string is what getWidgetEngineVersion returns unless the field is changed.
	 */
	private String mWidgetEngineVersion = "";

	public static Configuration getConfigurationSigleTon() {

		// Locking on the class means concurrent first calls still create and initialize a single
		// instance.
		synchronized (Configuration.class) {
			if (_instance == null) {
				_instance = new Configuration();
				_instance.init();
			}
			return _instance;
		}
	}

	private Configuration init() {
		return null;
	}

	/**
	 * Get the data connection type.
	 */
	public String getDataConnectionType() {
		return mDataConnection;
	}

	/**
	 * Get the gallery server's URI.
	 */
	public String getGalleryServer() {
		return mGalleryServer;
	}

	/**
	 * Get the network resource server's URI.
	 */
	public String getNRServer() {
		return mNRServer;
	}

	/**
	 * Get the pre-load widget directory.
	 */
	public String getPreloadWidgetDir() {
		return mPreloadWidgetDir;
	}

	/**
	 * Get the widget engine version.
	 */
	public String getWidgetEngineVersion() {
		return mWidgetEngineVersion;
	}

	/**
	 * If the access control checking is enabled.
	 */
	public boolean isAccessControlEnable() {
		return mAccessControlEnable;
	}

	/**
	 * If the gallery is enabled.
	 */
	public boolean isGalleryEnable() {
		return mGalleryEnable;
	}

}
