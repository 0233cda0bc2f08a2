/*
 * Binds the rows of the exam screen's repeat list. Row 0 shows the group name, and row 1 shows the
 * group description as either an image or text. Every later row shows one repeat item, with its
 * title as an image or as formatted text, highlighted when it is selected. Row views are reused
 * through a holder kept in the view's tag, so each branch sets the visibility of every section it
 * touches. Otherwise a recycled row could keep sections from the row it showed before.
 */
package com.velranex.etesttool.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.model.Repeat;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.StringUtils;

import java.util.List;

public class RepeatAdapter extends ArrayAdapter<Repeat> {

    /**
     * Typed as TestExamActivity, not Context, because the rows call its displayImage and read its
     * mExamContent.examDir.
     */
    private TestExamActivity mContext;

    public RepeatAdapter(TestExamActivity context, List<Repeat> repeats) {
        // Resource id 0 is passed because getView always inflates layout_item_repeat itself and
        // never uses ArrayAdapter's default row view.
        super(context, 0, repeats);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepeatViewHolder viewHolder = null;
        // The child views are looked up only once, when a row is first inflated; later binds reuse
        // the holder stored with setTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_repeat, parent, false);
            viewHolder = new RepeatViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_repeat_title);
            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_repeat_title = (ImageView) convertView.findViewById(R.id.iv_repeat_title);
            viewHolder.rl_repeat_title = (RelativeLayout) convertView.findViewById(R.id.rl_repeat_title);
            viewHolder.ivRecoding = (ImageView) convertView.findViewById(R.id.iv_repeat_recoding);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.rl_speakExam_groupImage = (RelativeLayout) convertView.findViewById(R.id.rl_speakExam_groupImage);
            viewHolder.llyItemContainer = (LinearLayout) convertView.findViewById(R.id.lly_item_container);
            viewHolder.repeat_zhengwen = (LinearLayout) convertView.findViewById(R.id.repeat_zhengwen);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RepeatViewHolder) convertView.getTag();
        }


        Repeat repeat = getItem(position);
        // Position decides the row kind. Index 0 is the group header, 1 is the group description,
        // and 2 and above are repeat items.
        if (position == 0) {
            viewHolder.repeat_zhengwen.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            // This writes the converted text back into the model, which is harmless on repeat
            // binds because no "###" is left after the first pass. For example, "Part A###Listen"
            // becomes "Part A" and "Listen" on two lines.
            repeat.groupName = repeat.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(repeat.groupName);

        } else if (position == 1) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.repeat_zhengwen.setVisibility(View.GONE);
            // groupDec holds either an image file name, resolved against repeat.dir, or plain text
            // to display.
            String groupDesc = repeat.groupDec;

            // With a null or empty description, every section of row 1 stays hidden, so the row
            // shows no content.
            if (TextUtils.isEmpty(groupDesc)) {//无图片地址
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            } else {//有图片地址
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    // Takes the last three characters as the file type; for example, "chart.png"
                    // gives "png".
                    String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
                    if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                        viewHolder.rl_speakExam_groupImage.setVisibility(View.VISIBLE);
                        // The URL is final so the click listener can capture it. Tapping the image
                        // opens this same URL in the activity's viewer.
                        final String imgUrl = repeat.dir + groupDesc;
                        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);
                        // The listener is set again on every bind, so a recycled row opens its
                        // current image rather than an earlier one.
                        viewHolder.rl_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                mContext.displayImage(imgUrl);
                            }
                        });
                    } else {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                        viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                        groupDesc = groupDesc.replace("###", "\n");
                        viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                    }
                } else {//不是图片
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                    viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                    groupDesc = groupDesc.replace("###", "\n");
                    viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                }
            }
        } else {
            // Repeat-item rows show the zhengwen section and hide the three group sections, which
            // a recycled header row may have left visible.
            viewHolder.repeat_zhengwen.setVisibility(View.VISIBLE);
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            if (isImgResourse(repeat.title)) {
                viewHolder.rl_repeat_title.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setVisibility(View.GONE);
                // Item images resolve against the activity's exam directory, not against
                // repeat.dir as the group image does.
                final String imgUrl = mContext.mExamContent.examDir + repeat.title;
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_repeat_title);
                viewHolder.iv_repeat_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.displayImage(imgUrl);
                    }
                });
            } else {
                viewHolder.rl_repeat_title.setVisibility(View.GONE);
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                // Text titles go through StringUtils.formatExamTitle before being shown.
                viewHolder.tvTitle.setText(StringUtils.formatExamTitle(repeat.title));
            }


            // Both branches set the icon, background and title color, so a recycled row never
            // keeps the highlight of a previously selected item.
            if (repeat.isSelected) {
                viewHolder.ivRecoding.setVisibility(View.VISIBLE);
                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_selected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_selected));
            } else {
                viewHolder.ivRecoding.setVisibility(View.GONE);
                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_unselected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_unselected));
            }
        }

        return convertView;
    }

    private class RepeatViewHolder {
        private TextView tv_speakExam_groupName, tv_speakExam_groupDesc;
        private ImageView iv_repeat_title;
        private RelativeLayout rl_repeat_title;
        private ImageView iv_speakExam_groupImage;
        private RelativeLayout rl_speakExam_groupImage;
        private TextView tvTitle;
        private ImageView ivRecoding;
        private LinearLayout llyItemContainer;
        private LinearLayout repeat_zhengwen;
    }

    /**
     * Case-sensitive suffix test that also accepts ".jpeg". For example, "q1.jpg" gives true,
     * while "q1.JPG" and "q1.gif" give false. The value must be non-null.
     */
    private boolean isImgResourse(String value) {
        if (value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".jpeg")) {
            return true;
        } else {
            return false;
        }

    }
}
