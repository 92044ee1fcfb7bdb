/*
 * Displays the Goods list passed in the intent under "goods" as a grid, titled by the intent's
 * "title" extra. onCreate binds the views, the back button and the top bar, then restoreDownloads
 * sizes the cells and attaches a LoopListAdapter whose item views come from MoreTopicViewProvider.
 * The grid and goods fields must be set before restoreDownloads runs.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;

/**
 * 更多专题activity，使用GridView显示数据
 */
public class MoreTopicActivity extends BaseActivity {

	/**
	 * {@link com.neusoft.neuchild.sxln.activity.MoreTopicActivity#onCreate(Bundle)}
	 * </p> 组件初始化
	 * {@link com.neusoft.neuchild.sxln.activity.MoreTopicActivity#restoreDownloads()}
	 * 计算列宽并设置适配器
	 */

	int itemWidth;
	int itemSpacing;
	GridView gridView;
	private TextView titleView;
	private ImageView exitButton;
	ArrayList<Goods> goods;

	private LoopListAdapter<Goods> adapter;

	/**
	 * Built at field initialisation with this activity, so it already exists when restoreDownloads
	 * hands it to the adapter.
	 */
	LoopListAdapter.ViewFactory itemClickListener = new MoreTopicViewProvider(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.activity_more_topic);
		gridView = (GridView) findViewById(R.id.gridview_topic);
		titleView = (TextView) findViewById(R.id.top_title);
		exitButton = (ImageView) findViewById(R.id.btn_exit);
		Intent intent2 = getIntent();
		goods = (ArrayList<Goods>) intent2.getSerializableExtra("goods");
		exitButton.setOnClickListener(new MoreTopicBackClickListener(this));
		titleView.setText(intent2.getStringExtra("title"));
		restoreDownloads();
		AppUtils.bindTopBar((RelativeLayout) findViewById(R.id.relative_top), new MoreTopicScrollCallback(this));
	}
	private void restoreDownloads() {
		// Tablets get three columns; phones keep whatever column count the layout gives the grid.
		if (AppUtils.isTablet(this)) {
			gridView.setNumColumns(3);
		}
		float itemWidthInDp = 100;
		float density = getResources().getDisplayMetrics().density;
		itemWidth = (int) ((AppUtils.getScreenWidth() - (itemWidthInDp * density)) / gridView.getNumColumns());
		
		// Cell width is the screen width minus the gaps, divided by the column count. On a 1080 px
		// phone with a 30 px gap, (1080 - 3 * 30) / 2 = 495. A tablet subtracts four gaps and
		// divides by three.
		if (AppUtils.isTablet(this)) {
			itemWidth = (int) ((AppUtils.getScreenWidth() - (4 * getResources().getDimension(R.dimen.store_grid_horizontal_spacing))) / 3);
		} else {
			itemWidth = (AppUtils.getScreenWidth() - (3 * (int) getResources().getDimension(R.dimen.store_grid_horizontal_spacing))) / 2;
		}
		
		itemSpacing = itemWidth / 2;
		// The adapter wraps the list taken from the intent extra, so it shows whatever goods the
		// caller serialised.
		adapter = new LoopListAdapter<Goods>(goods);
		adapter.setItemsEnabled(true);
		adapter.setViewFactory(itemClickListener);
		gridView.setAdapter(adapter);
	}
	
	class ViewHolder{
		ImageView image;
	}
}
