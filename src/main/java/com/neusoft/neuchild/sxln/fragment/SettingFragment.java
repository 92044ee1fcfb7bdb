/*
 * Settings page with wifi and sound toggles, whose state is read from and written to AppUtils,
 * plus a cache row showing the size of removable downloads. initViews starts a CacheSizeThread.
 * loadCacheSize scans AppUtils.DOWNLOAD_DIR, collects entries whose parsed id has no book in
 * dataManager, sums their size and messages handler, which writes the size in MB. Tapping the
 * cache row deletes the collected paths. Leaving the page, by the phone back button or by the
 * activity's back press when logged out, pops the whole fragment back stack.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;

public class SettingFragment extends BaseFragment{
	private View rootView;
	Button wifiButton;
	Button soundButton;
	TextView cacheSizeText;
	Context context2;
	private ImageButton backButton;
	/**
	 * Full paths found by loadCacheSize and deleted by the cache-row click. The list is rebuilt on
	 * each scan and is not emptied after deletion.
	 */
	ArrayList<String> cacheFiles = new ArrayList<String>();
	/**
	 * Holds a byte total during the scan, then megabytes once loadCacheSize converts it for
	 * display.
	 */
	float cacheSize = 0;
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A zero size prints as "0MB", not "0.0MB", which float concatenation would give. A
			// size of 12.5 prints as "12.5MB".
			cacheSizeText.setText((cacheSize == 0 ? "0" :cacheSize)
					+ "MB");
		};
	};
	private UserCentreActivity.BackListener callback = new UserCentreActivity.BackListener() {
        @Override
        public void handleBack() {
            closeSettings(false);
        }
    };
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_login:
				closeSettings(true);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_view_set, null);
		// Only a logged-out user gets the activity's back press routed to closeSettings.
		if (!AppUtils.isLoggedIn(context)) {
            ((UserCentreActivity) getActivity()).setBackListener(callback);
        }
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        // On tablets the back button is hidden and gets no click listener.
        if (isTablet == true) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(backClickListener);
        }
		initViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		// Kept for the toast shown after clearing the cache.
		context2 = getActivity();
		wifiButton = (Button) rootView.findViewById(R.id.btn_wifi);
		soundButton = (Button)rootView.findViewById(R.id.btn_sound);
		//init
		if (AppUtils.isWifiOn(getActivity())){
			wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_on));
		}else {
			wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_off));
		}
		if (AppUtils.isSoundOn(getActivity())){
			soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_on));
		}else {
			soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_off));
		}
		//listener
		wifiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isWifiOn(getActivity())){
					wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_off));
					AppUtils.setWifiOn(getActivity(),false);
				}else {
					wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_on));
					AppUtils.setWifiOn(getActivity(), true);
				}
			}
		});
			soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isSoundOn(getActivity())){
					soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_off));
					AppUtils.setSoundOn(getActivity(),false);
				}else {
					soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_on));
					AppUtils.setSoundOn(getActivity(), true);
				}
			}
		});
		RelativeLayout rl_setting_buffer = (RelativeLayout) rootView.findViewById(R.id.rl_setting_buffer);
		cacheSizeText = (TextView)rootView.findViewById(R.id.tv_totalSize);
		// The size label is updated later, when handler receives the message sent at the end of
		// loadCacheSize.
		CacheSizeThread thread = new CacheSizeThread(SettingFragment.this);
		thread.start();
		rl_setting_buffer.setOnClickListener(new View.OnClickListener() {
            //启动清除操作
			@Override
            public void onClick(View v) {
            	// Clearing is skipped while the size label still reads the literal "计算中".
            	if (!cacheSizeText.getText().toString().equals("计算中")) {
            		DialogUtils.showLoadingDialog(context);
            		// Deletes every collected path, then shows "0MB" and a toast. With an empty
            		// list it only dismisses the dialog.
            		if (cacheFiles.size() != 0) {
            			Iterator it = cacheFiles.iterator();
            			while (it.hasNext()) {
            				String file = (String) it.next();
            				deleteFile(file);
            			}
            			cacheSizeText.setText("0MB");
            			DialogUtils.dismissWaitDialog();
            			DialogUtils.showToast(context2, context2.getResources().getString(R.string.str_reset_buffer));
            		} else {
            			DialogUtils.dismissWaitDialog();
            		}
            	}
            }
        });
	}
	
	/**
	 * 清除遍历到的文件或文件夹
	 * 
	 * @param path
	 * @return void
	 */
	static void deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.getName().startsWith(".")) {
			return;
		}
		if (file.isDirectory()) {
			AppUtils.deleteDirectory(path);
		} else if (file.isFile()) {
			AppUtils.deleteFile(path);
		}
	}
	
	
	/**
     * filename filter
     * 
     */
    static class CacheFileFilter implements FilenameFilter {
        /**
         * filter cached file
         * 
         * @param dir
         *            currently folder
         * @param filename
         *            file Name
         * @return if file meet the requirements
         * @return boolean
         */
        @Override
        public boolean accept(File dir, String filename) {
            // Leaves hidden entries and the entries named "ad" and "FlashScreen" out of the cache
            // scan, so they are never counted or deleted.
            if (filename.startsWith(".") || filename.equals("ad") || filename.equals("FlashScreen")) {
                return false;
            }
            return true;
        }
    }
	
    /**
     * load cached file size
     * 
     */
    public void loadCacheSize() {
        // Creates the download directory if it is missing. It then clears the results of any
        // earlier scan, so repeated calls do not add up.
        File dir = new File(AppUtils.DOWNLOAD_DIR);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        cacheFiles.clear();
        cacheSize = 0;
        String[] files = dir.list(new CacheFileFilter());
        if (files != null && files.length > 0) {
            for (String file : files) {
                String idText;
                // The id is the text after the first "_": for "x_123.zip", up to the first "."
                // gives "123", and for "x_123" it runs to the end. A name like "x_12.png" gives
                // "12.png", which fails to parse and becomes id 0.
                if (file.endsWith(".zip")) {
                    idText = file.substring(file.indexOf("_") + 1, file.indexOf("."));
                } else {
                    idText = file.substring(file.indexOf("_") + 1, file.length());
                }
                int idname = 0;
                try {
                    idname = Integer.valueOf(idText);
                } catch (Exception e) {
                    idname = 0;
                }
                // Only entries for which dataManager.getBookById returns null are counted and queued
                // for clearing.
                if (dataManager.getBookById(idname) == null) {
                    try {
                    	//加载缓存文件大小
                        cacheSize += calculateSize(new File(AppUtils.DOWNLOAD_DIR + file));
                        cacheFiles.add(AppUtils.DOWNLOAD_DIR + file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // The raw byte total is converted by AppUtils.toMegabytes before the handler shows it with
        // "MB".
        cacheSize = AppUtils.toMegabytes(cacheSize);
        handler.sendEmptyMessage(0);
    }
    
    /**
	 * 遍历某一个文件夹下所有文件大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public float calculateSize(File file) throws Exception {
		// Adds file lengths recursively, descending into subdirectories. A directory whose
		// listFiles returns null adds nothing. A plain file returns its own length.
		float size = 0;
		if (file.isDirectory()) {
			File[] flist = file.listFiles();
			for (int i = 0; (null != flist) && (i < flist.length); i++) {
				if (flist[i].isDirectory()) {
					size = size + calculateSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} else {
			size = size + file.length();
		}
		return size;
	}
	
	 private void closeSettings(boolean fromButton) {
	        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
	        // entry. The activity's back listener is then cleared.
	        getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	        ((UserCentreActivity) getActivity()).setBackListener(null);
	    }
}
