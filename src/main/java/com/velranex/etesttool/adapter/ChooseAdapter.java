/*
 * Binds a list of Choose items to recycled rows in the exam activity and records the picked option
 * letter in each item's check field. getView picks the row kind by position. For question rows it
 * rebuilds the option views through createOptionView, whose click handler updates check and
 * refreshes the list. Images load through GlideUtils, and taps on the title or description image
 * go to the activity's displayImage. dp2px converts the fixed dp sizes of the built option views
 * into pixels.
 */
package com.velranex.etesttool.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.model.Choose;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.StringUtils;

import java.util.List;

/**
 * List adapter for a choice group: row 0 shows the group name, row 1 the group description (text or
 * image), and every later row one question with its number, title (text or image) and options.
 * A tap on an option keeps its letter ("A", "B", ...) in the question's check field.
 */
public class ChooseAdapter extends ArrayAdapter<Choose> {

    /**
     * Used as the inflater and view context, the Glide request source, the source of colours and
     * screen density, and the image viewer through displayImage.
     */
    private TestExamActivity mContext;
    /**
     * 试卷文件夹, 题目和选项的图片在这里
     */
    private String mExamDir;
    /**
     * 题号从这个数之后接着编: the first question (row 2) gets mSerialNumber + 1.
     */
    private int mSerialNumber;

    /**
     * Resource 0 is passed because getView inflates layout_item_choose itself.
     */
    public ChooseAdapter(TestExamActivity context, List<Choose> chooses, String examDir, int serialNumber) {
        super(context, 0, chooses);
        mContext = context;
        mExamDir = examDir;
        mSerialNumber = serialNumber;
    }

    /**
     * Rows are recycled, so every branch sets the visibility of each view it uses; the option rows
     * are rebuilt on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_choose, parent, false);
            viewHolder = new ChooseViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_choose_title);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_choose_title);
            viewHolder.ll_iv_title = (LinearLayout) convertView.findViewById(R.id.ll_iv_title);
            viewHolder.llOptions = (LinearLayout) convertView.findViewById(R.id.ll_choose_options);
            viewHolder.llyItemContainer = (LinearLayout) convertView.findViewById(R.id.lly_item_container);

            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.rl_speakExam_groupImage = (RelativeLayout) convertView.findViewById(R.id.rl_speakExam_groupImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChooseViewHolder) convertView.getTag();
        }
        final Choose choose = getItem(position);

        // Rows 0 and 1 are header rows taken from the first two list items.
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.llyItemContainer.setVisibility(View.GONE);
            // a null groupName throws here, as in the other exam adapters
            choose.groupName = choose.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(choose.groupName);
        } else if (position == 1) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.llyItemContainer.setVisibility(View.GONE);
            String groupDesc = choose.groupDec;
            // An empty or null description leaves row 1 with all of its views hidden.
            if (!TextUtils.isEmpty(groupDesc)) {
                // Only .png and .jpg are treated as images here, while titles and options also
                // accept .jpeg.
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    viewHolder.rl_speakExam_groupImage.setVisibility(View.VISIBLE);
                    // Description images are resolved against the item's dir; title and option
                    // images use mExamDir.
                    final String imgUrl = choose.dir + groupDesc;
                    GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);
                    viewHolder.rl_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.displayImage(imgUrl);
                        }
                    });
                } else {
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                    viewHolder.tv_speakExam_groupDesc.setText(groupDesc.replace("###", "\n"));
                }
            }
        } else {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.llyItemContainer.setVisibility(View.VISIBLE);

            // Header rows take positions 0 and 1, so position 2 is question mSerialNumber + 1.
            viewHolder.tv_number.setText((mSerialNumber + position - 1) + ". ");

            // Chosen on every bind, so a recycled row can switch between a text title and an image
            // title.
            if (isImgResourse(choose.title)) {
                viewHolder.tvTitle.setVisibility(View.GONE);
                viewHolder.ll_iv_title.setVisibility(View.VISIBLE);
                final String imgUrl = mExamDir + choose.title;
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.ivTitle);
                viewHolder.ll_iv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.displayImage(imgUrl);
                    }
                });
            } else {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.ll_iv_title.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(StringUtils.formatExamTitle(choose.title));
            }

            // Clears the previous question's options from a recycled row; without this, options
            // would pile up across binds.
            viewHolder.llOptions.removeAllViews();
            // A null options list leaves the question with no option rows.
            if (choose.options != null) {
                for (int i = 0; i < choose.options.size(); i++) {
                    viewHolder.llOptions.addView(createOptionView(choose, i));
                }
            }
        }
        return convertView;
    }

    /**
     * 一个选项: "A. 文字" 或 "A." 加图片; the picked one uses the selected colours.
     */
    private View createOptionView(final Choose choose, int index) {
        // Index 0 gives "A" and 3 gives "D"; this letter is what check stores and is compared
        // against.
        final String letter = String.valueOf((char) ('A' + index));
        String option = choose.options.get(index);
        // A null check, or any other letter, leaves this option in the unselected colours.
        boolean isChecked = letter.equals(choose.check);
        int textColor = mContext.getResources().getColor(isChecked ? R.color.test_item_selected : R.color.test_item_unselected);
        int bgColor = mContext.getResources().getColor(isChecked ? R.color.test_item_selected_bg : R.color.test_item_unselected_bg);
        int padding = dp2px(8);

        LinearLayout optionView = new LinearLayout(mContext);
        optionView.setOrientation(LinearLayout.HORIZONTAL);
        optionView.setGravity(Gravity.CENTER_VERTICAL);
        optionView.setPadding(padding, padding, padding, padding);
        optionView.setBackgroundColor(bgColor);
        optionView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvOption = new TextView(mContext);
        tvOption.setTextColor(textColor);
        tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        optionView.addView(tvOption);
        // A null option takes the text branch, since isImgResourse would throw on null.
        if (option != null && isImgResourse(option)) {
            tvOption.setText(letter + ". ");
            ImageView ivOption = new ImageView(mContext);
            ivOption.setAdjustViewBounds(true);
            ivOption.setMaxHeight(dp2px(120));
            ivOption.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            optionView.addView(ivOption);
            // Loads into the ImageView placed to the right of the letter label, capped at 120dp
            // tall with its aspect ratio kept by adjustViewBounds.
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mExamDir + option, ivOption);
        } else {
            tvOption.setText(letter + ". " + StringUtils.formatExamTitle(option));
        }

        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites any earlier pick, so each question keeps at most one letter; tapping
                // the same option again changes nothing.
                choose.check = letter;
                // Rebinds all visible rows, which rebuilds the options so the old pick turns
                // unselected and the new one selected.
                notifyDataSetChanged();
            }
        });
        return optionView;
    }

    private int dp2px(int dp) {
        // Multiplies by screen density and rounds: 8dp at density 1.5 gives 12px, and at 2.75
        // gives 22px.
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    private class ChooseViewHolder {
        private TextView tvTitle, tv_number;
        private ImageView ivTitle;
        private LinearLayout ll_iv_title;
        private LinearLayout llOptions;
        private LinearLayout llyItemContainer;
        private TextView tv_speakExam_groupName, tv_speakExam_groupDesc;
        private RelativeLayout rl_speakExam_groupImage;
        private ImageView iv_speakExam_groupImage;
    }

    /**
     * True for names ending in ".png", ".jpg" or ".jpeg"; a null name throws.
     */
    private boolean isImgResourse(String fileName) {
        // endsWith is case-sensitive, so "B.JPG" counts as text.
        if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }
}
