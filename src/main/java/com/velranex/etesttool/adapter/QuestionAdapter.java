/*
 * Renders a list of Question items for TestExamActivity, choosing each row's role by its position.
 * Position 0 shows the group name, position 1 shows the group description as text or as a tappable
 * image, and positions from 2 on show a question title as text or image together with a recording
 * icon. A selected question gets a highlight background, highlight title color and a visible
 * recording icon. Rows are recycled through a holder stored in the view tag, so each branch resets
 * every visibility it depends on. Title images use the activity's mExamContent.examDir, and
 * description images use the item's dir.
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
import com.velranex.etesttool.model.Question;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.StringUtils;

import java.util.List;

public class QuestionAdapter extends ArrayAdapter<Question> {

    /**
     * Typed as TestExamActivity because getView calls displayImage and reads mExamContent.
     */
    private TestExamActivity mContext;
    /**
     * Offset added to the number label of image titles; it is set to 0 in the constructor and
     * stays 0 within this class.
     */
    private int mSerialNumber;


    public QuestionAdapter(TestExamActivity context, List<Question> questions) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, questions);
        mContext = context;
        mSerialNumber = 0;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;
        // Inflation and view lookups run only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_question, parent, false);
            viewHolder = new QuestionViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_question_title);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.ivTitle = (ImageView)convertView.findViewById(R.id.iv_question_title);
            viewHolder.ivRecoding = (ImageView) convertView.findViewById(R.id.iv_question_recoding);
            viewHolder.llyItemContainer = (LinearLayout) convertView.findViewById(R.id.lly_item_container);
           
            viewHolder.ll_iv_title = (LinearLayout)convertView.findViewById(R.id.ll_iv_title);   //题目为图片时外层包裹的布局
            
            
            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.rl_speakExam_groupImage = (RelativeLayout) convertView.findViewById(R.id.rl_speakExam_groupImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }


        final Question question = getItem(position);
        // Header row: only the group name stays visible. The "###" to newline replacement is
        // written back into the item, so a repeated render finds no markers and shows the same
        // text. groupName must be non-null here.
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ll_iv_title.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            viewHolder.ivRecoding.setVisibility(View.GONE);
            question.groupName = question.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(question.groupName);
        } else if (position == 1) {
            // Description row: everything is hidden first, then either the text or the image is
            // revealed.
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ll_iv_title.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            viewHolder.ivRecoding.setVisibility(View.GONE);
            String groupDesc = question.groupDec;
            // TextUtils.isEmpty also treats null as empty, leaving this row blank.
            if (TextUtils.isEmpty(groupDesc)) {
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            } else {
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    // The last three characters give the type, e.g. "a.jpg" has length 5, so
                    // substring(2, 5) yields "jpg".
                    String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
                    if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                        viewHolder.rl_speakExam_groupImage.setVisibility(View.VISIBLE);
                        // Final so the click listener below can capture it; it is built from the
                        // item's dir plus the file name.
                        final String imgUrl = question.dir + groupDesc;
                        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);
                        // Set again on every bind, so a recycled row opens its current item's
                        // image.
                        viewHolder.rl_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.displayImage(imgUrl);
                            }
                        });
                    } else {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                        viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                        groupDesc = groupDesc.replace("###", "\n");
                        viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                    }
                } else {
                    // Plain text description, with each "###" shown as a line break.
                    viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                    groupDesc = groupDesc.replace("###", "\n");
                    viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                }
            }
        } else {
            // Question rows: the recording icon is made visible here but is overridden below by
            // the selection state.
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.ivRecoding.setVisibility(View.VISIBLE);
            
            // isImgResourse also accepts ".jpeg", which the description check does not.
            if(isImgResourse(question.title)){
            	viewHolder.tvTitle.setVisibility(View.GONE);

            	viewHolder.ll_iv_title.setVisibility(View.VISIBLE);
            	viewHolder.ivTitle.setVisibility(View.VISIBLE);
            	
            	// Two leading rows are not questions, so 2 is subtracted: with offset 0, position
            	// 2 shows "1. " and position 5 shows "4. ". Text titles get no label here and rely
            	// on formatExamTitle.
            	viewHolder.tv_number.setText((mSerialNumber + position + 1 -2) + ". ");
            	
            	// Unlike the description image, no click listener is set, so a title image is not
            	// tappable in this row.
            	String imgUrl = mContext.mExamContent.examDir + question.title;
            	GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.ivTitle);
            }else{
            	viewHolder.tvTitle.setVisibility(View.VISIBLE);
            	viewHolder.ll_iv_title.setVisibility(View.GONE);
            	viewHolder.ivTitle.setVisibility(View.GONE);
                // The image wrapper is hidden so a recycled image row does not keep its old
                // picture.
                viewHolder.tvTitle.setText(StringUtils.formatExamTitle(question.title));
            }
            
            // isSelected is applied on every bind, so a recycled row never keeps the highlight of
            // its previous question. The title color is set even when the title is hidden.
            if (question.isSelected){
                viewHolder.ivRecoding.setVisibility(View.VISIBLE);
                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_selected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_selected));
            }else{
                viewHolder.ivRecoding.setVisibility(View.GONE);
                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_unselected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_unselected));
            }
        }
        return convertView;
    }

    /**
     * Holds the views of one row; it lives in the row's tag for reuse.
     */
    private class QuestionViewHolder {
        private TextView tvTitle, tv_number;
        private ImageView ivTitle;
        private LinearLayout ll_iv_title;
        private ImageView ivRecoding;
        private LinearLayout llyItemContainer;
        private TextView tv_speakExam_groupName, tv_speakExam_groupDesc;
        private RelativeLayout rl_speakExam_groupImage;
        private ImageView iv_speakExam_groupImage;
    }
    
    /**
     * Case-sensitive suffix test; a null fileName throws NullPointerException.
     */
    private boolean isImgResourse(String fileName){
    	if(fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")){
    		return true;
    	}
    	return false;
    }
}
