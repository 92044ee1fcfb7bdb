/*
 * Handles the shelf's top-bar and delete-mode buttons for BookShelf_Fragment. The top button opens
 * a drop-down popup whose highlighted entry follows which grid is visible, and whose areas get
 * their own listeners. The store button forwards to the activity's store button, cancel leaves
 * delete mode, and delete-all opens a confirm dialog backed by DeleteAllConfirmClickListener. Only
 * cancel and delete-all are logged to analytics.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class DeleteMenuClickListener implements View.OnClickListener {
    final BookShelf_Fragment owner;

    DeleteMenuClickListener(BookShelf_Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // lastIndex is cleared on every click, even one that the guard below then ignores.
        this.owner.lastIndex = -1;
        String name = "";
        // A selected view, or a drag in progress, makes the click a no-op.
        if (view.isSelected() || owner.isDragging) {
            return;
        }
        switch (view.getId()) {
            default:
                break;
            case R.id.delelte_top:
                AppUtils.playClickSound(owner.context);
                View layout = owner.activity.getLayoutInflater().inflate(R.layout.delete_pop, null);
                // 创建PopupWindow实例,宽度120dp,高度自适应
                owner.popupWindow = new PopupWindow(layout, AppUtils.dpToPx(120, owner.activity), LayoutParams.WRAP_CONTENT, true);
                // 点击blank处也能消失
                owner.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                owner.popupWindow.setOutsideTouchable(true);
                // 设置可以获得焦点
                owner.popupWindow.setFocusable(true);
                // 显示在指定控件的下面
                owner.popupWindow.showAsDropDown(owner.activity.findViewById(R.id.shelf_top), AppUtils.dpToPx(20, owner.activity), 0);
                // The grid that is showing marks its own entry. With shelfGridView visible, the
                // book entry turns orange-yellow and the series tag is hidden; otherwise the
                // series entry is highlighted and the book tag hidden.
                if (owner.shelfGridView.getVisibility() == View.VISIBLE) {
                    layout.findViewById(R.id.show_series_tag).setVisibility(View.INVISIBLE);
                    TextView tv = (TextView) layout.findViewById(R.id.show_book);
                    tv.setTextColor(owner.getResources().getColor(R.color.orange_yellow));
                } else {
                    layout.findViewById(R.id.show_book_tag).setVisibility(View.INVISIBLE);
                    TextView tv = (TextView) layout.findViewById(R.id.show_series);
                    tv.setTextColor(owner.getResources().getColor(R.color.orange_yellow));
                }
                // update() applies the changed content to the popup, which is already showing at
                // this point.
                owner.popupWindow.update();
                layout.findViewById(R.id.delete_area).setOnClickListener(new PopupDeleteListener(this));
                layout.findViewById(R.id.show_book_area).setOnTouchListener(new ShowBookTouchListener(this));
                layout.findViewById(R.id.show_series_area).setOnTouchListener(new ShowSeriesTouchListener(this));
                break;
            case R.id.go_store:
                AppUtils.playClickSound(owner.context);
                // Opening the store reuses the store button's own click handling rather than
                // repeating it here.
                owner.activity.storeButton.performClick();
                break;
            case R.id.btn_cancel_delete:
                AppUtils.playClickSound(owner.context);
                name = "btn_cancel_delete";
                owner.resetDeleteMode();
                break;
            case R.id.btn_delete_all:
                AppUtils.playClickSound(owner.context);
                // The dialog's confirm button runs DeleteAllConfirmClickListener; nothing beyond
                // the dialog and the event below happens here until that button is pressed.
                DialogUtils.showReloadDialog((Activity) owner.context, owner.getString(R.string.str_delete_all_title), new DeleteAllConfirmClickListener(this));
                name = "btn_delete_all";
                break;
        }
        // name stays empty for the top-bar and store cases, so only cancel and delete-all send the
        // ShelfViewDeleteBooks event, for example with "titleName:btn_delete_all".
        if (!name.equals("")) {
            com.stats.analytics.Analytics.onEvent(owner.context, "ShelfViewDeleteBooks", "titleName:" + name);
        }
    }
}
