/*
 * Shows homework items as rows with start time, end time, exam name and a colored completion
 * label. The list may be null, in which case the adapter reports no rows. It is set through either
 * constructor or setHomeworkBeanList; the setter does not call notifyDataSetChanged, so the caller
 * must do that. Row views are found through the ButterKnife binding in ViewHolder and cached in
 * each row's tag.
 */
package com.velranex.etesttool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velranex.etesttool.R;
import com.velranex.etesttool.model.MyHomeworkBean;

import java.util.List;

public class MyHomeworkAdapter extends BaseAdapter {

    private Context context;

    private List<MyHomeworkBean> homeworkBeanList = null;

    public MyHomeworkAdapter(Context context) {
        this.context = context;
    }

    public List<MyHomeworkBean> getHomeworkBeanList() {
        return homeworkBeanList;
    }

    public void setHomeworkBeanList(List<MyHomeworkBean> homeworkBeanList) {
        this.homeworkBeanList = homeworkBeanList;
    }

    public MyHomeworkAdapter(List<MyHomeworkBean> homeworkBeanList, Context context) {
        this.homeworkBeanList = homeworkBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any position.
        return homeworkBeanList == null ? 0 : homeworkBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return homeworkBeanList == null ? null : homeworkBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the bean's hashCode, so two beans with equal hash codes share an id.
        return homeworkBeanList == null ? 0 : homeworkBeanList.get(i).hashCode();
    }

    /**
     * Field values are filled by ButterKnife.bind, which finds each annotated id in the row view.
     */
    static class ViewHolder {
        @BindView(R.id.startTime_tView)
        TextView startTimeTView;
        @BindView(R.id.stopTime_tView)
        TextView stopTimeTView;
        @BindView(R.id.homeworkType_tView)
        TextView homeworkTypeTView;
        @BindView(R.id.homeworkStatus_tView)
        TextView homeworkStatusTView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.myhomework_list_item, null);
            viewHolder = new ViewHolder(view);
            // Storing the holder in the tag lets a recycled row skip the bind step.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rows are only filled when the list has items; otherwise the row keeps its earlier text.
        if (homeworkBeanList != null && homeworkBeanList.size() > 0) {
            MyHomeworkBean homeworkBean = homeworkBeanList.get(i);
            viewHolder.startTimeTView.setText(homeworkBean.startTime);
            viewHolder.stopTimeTView.setText(homeworkBean.endTime);
            viewHolder.homeworkTypeTView.setText(homeworkBean.examName);
            // This raw value is replaced at once by one of the two labels below.
            viewHolder.homeworkStatusTView.setText(homeworkBean.isDone);
            // Only the exact string "1" counts as done and gets the gray "completed" label; any
            // other value, including null, gets the blue "not completed" label.
            if ("1".equals(homeworkBean.isDone)) {
                viewHolder.homeworkStatusTView
                    .setTextColor(context.getResources().getColor(R.color.textgray2));
                viewHolder.homeworkStatusTView.setText("已完成");
            } else {
                viewHolder.homeworkStatusTView
                    .setTextColor(context.getResources().getColor(R.color.textblue));
                viewHolder.homeworkStatusTView.setText("未完成");
            }
        }
        return view;
    }

}
