/*
 * Binds a list of Blank items to recycled rows inside the exam activity, and writes typed answers
 * into the Blank items themselves. getView chooses the row kind by position. It loads images
 * through GlideUtils and passes image taps to the activity's displayImage. getNumber works out the
 * displayed number by scanning the list. Each row has one EditText watcher, and the holder's blank
 * reference decides which item receives its keystrokes.
 */
package com.velranex.etesttool.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.model.Blank;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.StringUtils;

import java.util.List;

/**
 * List adapter for a fill-in group: row 0 shows the group name, row 1 the group description (text
 * or image), and every later row one blank with its number, title (text or image) and an input
 * field whose text is kept in the blank's info field. A blank with id "-1" has no answer (it is
 * left out of the saved answers), so its row shows only the title, without number or input.
 */
public class BlankAdapter extends ArrayAdapter<Blank> {

    /**
     * The activity serves as the inflater context, the Glide request source, the image viewer
     * through displayImage, and the source of examDir for title images.
     */
    private TestExamActivity mContext;
    /**
     * 题号从这个数之后接着编: the first numbered blank gets mSerialNumber + 1.
     */
    private int mSerialNumber;

    /**
     * Resource 0 is passed because getView inflates its own layout and never uses ArrayAdapter's
     * default row.
     */
    public BlankAdapter(TestExamActivity context, List<Blank> blanks, int serialNumber) {
        super(context, 0, blanks);
        mContext = context;
        mSerialNumber = serialNumber;
    }

    /**
     * Rows are recycled: the holder's watcher writes into whichever blank the row shows now, and
     * it is detached (blank = null) while the field's text is replaced.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous TextWatcher created below can reach the holder of the row it was
        // built for.
        final BlankViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_blank, parent, false);
            viewHolder = new BlankViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_blank_title);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_blank_title);
            viewHolder.ll_iv_title = (LinearLayout) convertView.findViewById(R.id.ll_iv_title);
            viewHolder.etInfo = (EditText) convertView.findViewById(R.id.et_blank_info);
            viewHolder.llyItemContainer = (LinearLayout) convertView.findViewById(R.id.lly_item_container);

            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.rl_speakExam_groupImage = (RelativeLayout) convertView.findViewById(R.id.rl_speakExam_groupImage);
            // The watcher is added once, when the row is inflated; adding it on every bind would
            // stack watchers on a recycled field.
            viewHolder.etInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Null while the row shows a header or a "-1" blank, and while the setText
                    // below fires this callback, so new text is never written into the blank the
                    // row showed before.
                    if (viewHolder.blank != null) {
                        viewHolder.blank.info = s.toString();
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BlankViewHolder) convertView.getTag();
        }
        viewHolder.blank = null;
        Blank blank = getItem(position);

        // Rows 0 and 1 are header rows taken from the first two list items.
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.llyItemContainer.setVisibility(View.GONE);
            // a null groupName throws here, as in the other exam adapters
            blank.groupName = blank.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(blank.groupName);
        } else if (position == 1) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.llyItemContainer.setVisibility(View.GONE);
            String groupDesc = blank.groupDec;
            // An empty or null description leaves row 1 with every view hidden.
            if (!TextUtils.isEmpty(groupDesc)) {
                // Only .png and .jpg count here, while titles also accept .jpeg, so a .jpeg
                // description shows as text.
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    viewHolder.rl_speakExam_groupImage.setVisibility(View.VISIBLE);
                    // Description images use the item's own dir, whereas title images below use
                    // the activity's examDir.
                    final String imgUrl = blank.dir + groupDesc;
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

            // Chosen on every bind, so a recycled row switches between a text title and an image
            // title.
            if (isImgResourse(blank.title)) {
                viewHolder.tvTitle.setVisibility(View.GONE);
                viewHolder.ll_iv_title.setVisibility(View.VISIBLE);
                final String imgUrl = mContext.mExamContent.examDir + blank.title;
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
                viewHolder.tvTitle.setText(StringUtils.formatExamTitle(blank.title));
            }

            // Leaving blank null here means stale text in the hidden field cannot reach any item.
            if ("-1".equals(blank.id)) {
                viewHolder.tv_number.setVisibility(View.GONE);
                viewHolder.etInfo.setVisibility(View.GONE);
            } else {
                viewHolder.tv_number.setVisibility(View.VISIBLE);
                viewHolder.etInfo.setVisibility(View.VISIBLE);
                viewHolder.tv_number.setText(getNumber(position) + ". ");
                // Runs while blank is still null, so the watcher ignores this programmatic change;
                // a null info shows as an empty field.
                viewHolder.etInfo.setText(blank.info == null ? "" : blank.info);
                // Attached only after the text is in place; from here on each keystroke updates
                // this blank's info.
                viewHolder.blank = blank;
            }
        }
        return convertView;
    }

    /**
     * 题号: mSerialNumber plus the count of answerable blanks (id not "-1") up to this row.
     */
    private int getNumber(int position) {
        // Example: mSerialNumber 5, with rows 2, 3 and 4 having ids "a", "-1" and "b", gives 6 for
        // row 2 and 7 for row 4; row 3 shows no number.
        int number = mSerialNumber;
        // Starts at 2 to skip the header rows and includes position itself, so the count is
        // one-based; each call rescans, so the cost grows with position.
        for (int i = 2; i <= position; i++) {
            if (!"-1".equals(getItem(i).id)) {
                number++;
            }
        }
        return number;
    }

    private class BlankViewHolder {
        private TextView tvTitle, tv_number;
        private ImageView ivTitle;
        private LinearLayout ll_iv_title;
        private EditText etInfo;
        private LinearLayout llyItemContainer;
        private TextView tv_speakExam_groupName, tv_speakExam_groupDesc;
        private RelativeLayout rl_speakExam_groupImage;
        private ImageView iv_speakExam_groupImage;
        /** 当前这一行的填空, 输入的文字存到它的 info */
        private Blank blank;
    }

    /**
     * True for names ending in ".png", ".jpg" or ".jpeg"; a null name throws.
     */
    private boolean isImgResourse(String fileName) {
        // endsWith is case-sensitive, so "A.PNG" is treated as text.
        if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }
}
