/*
 * Builds each row of the left menu for LoopListAdapter, reusing a recycled convertView through the
 * ViewHolder stored in its tag. It takes the title from the model at the given index and puts a
 * half-size icon from menuIcons at the same index to the left of the title. It sizes the new-tag
 * image and shows it only where a red-point flag is set. On tablets the model's showRightArrow
 * flag decides both the arrow visibility and the row background.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.UserCenterLeftModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class LeftMenuViewProvider implements LoopListAdapter.ViewFactory {


    final UserCentreLeftFragment owner;

    LeftMenuViewProvider(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public View createView(int position, View convertView) {

        UserCentreLeftFragment.ViewHolder holder = null;
        // Only a newly inflated row looks up its child views; recycled rows get the holder back
        // from their tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(owner.context, R.layout.usercantre_left_list_item, null);
            holder = new UserCentreLeftFragment.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.newTag = (ImageView) convertView.findViewById(R.id.new_tag);
            holder.arrow = (ImageView) convertView.findViewById(R.id.img_right_arrow);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);

            convertView.setTag(holder);
        } else {
            holder = (UserCentreLeftFragment.ViewHolder) convertView.getTag();
        }
        // The same position is used as an index into both menuItems and menuIcons, so the two must
        // have the same length and order.
        UserCenterLeftModel model = owner.menuItems.get(position);

        String item = model.getItem();
        holder.title.setText(item);

        Drawable myDrawable = owner.getResources().getDrawable(owner.menuIcons[position]);
        // The bounds are half the drawable's minimum size; for example, a 64x64 icon is drawn at
        // 32x32. setCompoundDrawables draws the icon at exactly these bounds.
        myDrawable.setBounds(0,0,myDrawable.getMinimumWidth() / 2, myDrawable.getMinimumHeight() / 2);
        holder.title.setCompoundDrawables(myDrawable,null,null,null);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.newTag.getLayoutParams();


        // LayoutParams sizes are in raw pixels, so the tag has the same pixel size at every screen
        // density.
        layoutParams.width = 57;
        layoutParams.height = 30;
        layoutParams.topMargin = 6;
        if (position == 1 && AppUtils.isRedPointShown(owner.context, "red_point_feedback")) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else if (position == 2 && AppUtils.isRedPointShown(owner.context, "red_point_aboutus")) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }

        if (AppUtils.isTablet(owner.context))  {

            // Both branches set the arrow and background because a recycled row may still show the
            // previous row's state.
            if (owner.menuItems.get(position).isShowRightArrow()) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.container.setBackgroundColor(Color.parseColor("#b0ffffff"));
            }else {
                holder.arrow.setVisibility(View.GONE);
                holder.container.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        }

        return convertView;
    }
}
