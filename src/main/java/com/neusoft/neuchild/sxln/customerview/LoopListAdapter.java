/*
 * Backs an AdapterView whose list can scroll endlessly. When looping is on and there is more than
 * one item, it reports a very large count and maps each position back into the list with modulo.
 * Rows are built by a ViewFactory the caller supplies. One enabled flag controls whether any row
 * can be selected.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 用于循环的AdapterView，比如需要实现循环的ListView
 * 
 * @param <T>
 */
public class LoopListAdapter<T> extends BaseAdapter {
	// 加载的数据
	private List<T> items;
	// 是否循环，也就是 getCount 比实际的长度大许多
	private boolean cyclic;
	// 是否可以选择
	private boolean enabled;

	public interface ViewFactory {
		public View createView(int position, View convertView);
	}

	// 用于创建View
	private ViewFactory viewFactory;

	public LoopListAdapter() {
		super();
	}

	public LoopListAdapter(List<T> items) {
		super();
		this.items = items;
	}

	public LoopListAdapter(List<T> items, boolean cyclic) {
		super();
		this.items = items;
		this.cyclic = cyclic;
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A missing list reports zero rows, so the view asks for no items.
		if (items == null) {
			return 0;
		}
		// 如果是循环的
		if (cyclic) {
			// 如果list长度大于1
			if (items.size() > 1) {
				// 直接返回整数的最大范围，这样就可以循环下去
				return Integer.MAX_VALUE;
			} else {
				// 如果list长度不大于1，只返回实际长度就可以了
				return items.size();
			}
		} else {
			// 只返回当前的items的长度
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			// With no list this returns a boxed Integer 0 rather than an item.
			return 0;
		}
		if (cyclic) {
			// Position is reduced modulo the list size, so with 3 items position 10 returns item
			// 1. The ids come out the same way.
			return items.get(position % items.size());
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		if (items == null) {
			return 0;
		}
		if (cyclic) {
			return position % items.size();
		} else {
			return position;
		}
	}

	/**
	 * 判断是否各项都可以有效选择
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return this.enabled;
	}

	@Override
	public boolean isEnabled(int position) {
		return this.enabled;
	}

	/**
	 * 默认是不能点击的
	 * 
	 * @param enabled
	 */
	public void setItemsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// setViewFactory must be called before the view asks for rows, because every row is
		// created through it.
		return this.viewFactory.createView(position, view);
	}

	public void setViewFactory(ViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}
}
