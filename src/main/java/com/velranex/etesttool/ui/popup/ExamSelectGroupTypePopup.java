/*
 * A focusable popup that lists the exam's part titles and highlights the row whose index equals
 * selectGroupType. A tap stores that index, which redraws the highlight, and then dismisses the
 * popup. The listener given to the five-argument showAtLocation can then read the choice with
 * getSelectGroupType. setSelectGroupType can also be called before showing to mark the current
 * part.
 */
package com.velranex.etesttool.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velranex.etesttool.R;

/**
 * 描述: 考试中选择大题的弹窗。Lists the part titles; a tap keeps that index and closes the popup,
 * so the dismiss listener reads the choice with getSelectGroupType() (-1: none chosen).
 */
public class ExamSelectGroupTypePopup extends PopupWindow {

    /**
     * -1 matches no row, so nothing is highlighted until a choice is made or preset.
     */
    private int selectGroupType = -1;
    private ArrayAdapter<String> adapter;

    public ExamSelectGroupTypePopup(Context context, int width, int height, String[] groupTypes) {
        // The final true makes the popup focusable while it is shown.
        super(View.inflate(context, R.layout.popup_select_group_type, null), width, height, true);
        // A transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        ListView listView = (ListView) getContentView().findViewById(R.id.lv_select_group_type);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, groupTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so both branches set both the text and background colours.
                // Otherwise a reused row could keep an old highlight.
                if (position == selectGroupType) {
                    view.setTextColor(getContext().getResources().getColor(R.color.textblue));
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.test_item_selected_bg));
                } else {
                    view.setTextColor(getContext().getResources().getColor(R.color.titlegray));
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored before dismissing so the dismiss listener sees the new
                // index.
                setSelectGroupType(position);
                dismiss();
            }
        });
    }

    /**
     * 选中的大题序号, -1 为没有选
     */
    public int getSelectGroupType() {
        return selectGroupType;
    }

    public void setSelectGroupType(int selectGroupType) {
        this.selectGroupType = selectGroupType;
        // Redraws the rows so the highlight follows the new index.
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示弹窗, 关闭时回调 listener
     */
    public void showAtLocation(View parent, int gravity, int x, int y, OnDismissListener listener) {
        // Set before showing, and it replaces any earlier dismiss listener.
        setOnDismissListener(listener);
        showAtLocation(parent, gravity, x, y);
    }
}
