/*
 * Started-only service (onBind returns null). On each start it creates a fresh BookStoreClient,
 * BookDao and empty screenModels list, records in isFirst whether the device is a tablet, and runs
 * fetchRunnable on a new thread. fetchRunnable, refreshRunnable and handler are ScreenCheckTask,
 * ScreenImageTask and FlashScreenHandler, each built with this service and sharing its fields.
 * saveFlashScreen writes image bytes to a fixed folder on external storage.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlashScreenService extends Service {
	BookStoreClient updateManager = null;

	BookDao database;

	List<ScreenModel> screenModels;

	List<ScreenModel> cachedScreenModels;

	Date startDate;

	Date endDate;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	boolean isFirst;

	Handler handler = new FlashScreenHandler(this);

	Runnable fetchRunnable = new ScreenCheckTask(this);

	Runnable refreshRunnable = new ScreenImageTask(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateManager = new BookStoreClient(this);

		database = new BookDao(this);
		screenModels = new ArrayList<ScreenModel>();
		// the pad image on a tablet, as StartPageActivity picks it
		isFirst = AppUtils.isTablet(this);

		new Thread(fetchRunnable).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns true only when the whole array was written; an unmounted card, a file that can't be
	 * opened or a write error each give false after logging.
	 */
	public boolean saveFlashScreen(String imageName, byte[] imageData) {
		boolean success = false;
		boolean sDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sDCardExist) {
			File fileDir = new File(Environment.getExternalStorageDirectory()
					+ "/NeuChild/FlashScreen/");

			if (!fileDir.exists()) {
				// The folder is created on first use, and an existing file of the same name is
				// overwritten.
				fileDir.mkdirs();
			}
			File resourceFile = new File(fileDir, imageName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(resourceFile);

				try {
					out.write(imageData, 0, imageData.length);
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LogUtils.error("FlashScreen saved fail", "SDCard can't be used.");
		}
		return success;
	}
}
