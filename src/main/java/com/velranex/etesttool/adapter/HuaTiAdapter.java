/*
 * Renders a list of HuaTi items for TestExamActivity, choosing each row's role by its position.
 * Position 0 shows the group name, position 1 shows the group description as text or as a tappable
 * image, and every later position shows the item title as text or as a tappable image. Rows are
 * recycled through a holder stored in the view tag, so each branch sets the visibility of the
 * views it uses. Description images are built from the item's dir, while title images are built
 * from the activity's mExamContent.examDir. Taps on either kind of image go to the activity's
 * displayImage.
 */
package com.velranex.etesttool.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.model.HuaTi;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.StringUtils;

import java.util.List;

public class HuaTiAdapter extends ArrayAdapter<HuaTi> {

    /**
     * Typed as TestExamActivity rather than Context because getView calls displayImage and reads
     * mExamContent from it.
     */
    private TestExamActivity mContext;


    public HuaTiAdapter(TestExamActivity context, List<HuaTi> huaTis) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // superclass's default view creation.
        super(context, 0, huaTis);
        mContext = context;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuaTiViewHolder viewHolder;
        // Inflation and view lookups run only for a new row; a recycled row reuses the holder from
        // its tag. Because a recycled row may have held any role before, every branch below resets
        // visibilities.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_huati, parent, false);
            viewHolder = new HuaTiViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_huati_title);
            viewHolder.ivTitle = (ImageView)convertView.findViewById(R.id.iv_huati_title);
            viewHolder.rlTitle = (RelativeLayout)convertView.findViewById(R.id.rl_huati_title);


            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.rl_speakExam_groupImage = (RelativeLayout) convertView.findViewById(R.id.rl_speakExam_groupImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HuaTiViewHolder) convertView.getTag();
        }
        HuaTi huaTi = getItem(position);

        // Header row: only the group name stays visible. The "###" to newline replacement is
        // written back into the item, so a later render of the same row finds no markers left and
        // gets the same text. groupName must be non-null here.
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.rlTitle.setVisibility(View.GONE);
            huaTi.groupName = huaTi.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(huaTi.groupName);
        } else if (position == 1) {


        	// Description row: everything is hidden first, then at most one of the text or the
        	// image is shown.
        	viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.rlTitle.setVisibility(View.GONE);
            String groupDesc = huaTi.groupDec;
            // TextUtils.isEmpty also treats null as empty, so a missing description leaves this
            // row blank.
            if (TextUtils.isEmpty(groupDesc)) {
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            } else {
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    // The last three characters give the type, e.g. "map.png" has length 7, so
                    // substring(4, 7) yields "png".
                    String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
                    if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                        viewHolder.rl_speakExam_groupImage.setVisibility(View.VISIBLE);
                        // Example: dir "/exam/" and description "pic.jpg" give "/exam/pic.jpg".
                        // The value is final so the click listener can capture it.
                        final String imgUrl = huaTi.dir + groupDesc;
                        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);
                        // The listener is set again on every bind, so a recycled row opens the
                        // image of its current item.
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
            // Title row for every position from 2 on; the header views are hidden.
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.rl_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.VISIBLE);

            // Suffix test via isImgResourse, which also accepts ".jpeg". The URL here comes from
            // the activity's examDir, not from the item's dir.
            if(isImgResourse(huaTi.title)){
            	viewHolder.tvTitle.setVisibility(View.GONE);
            	viewHolder.rlTitle.setVisibility(View.VISIBLE);
            	final String imgUrl = mContext.mExamContent.examDir + huaTi.title;
            	GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.ivTitle);
            	viewHolder.rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.displayImage(imgUrl);
                    }
                });
            	
            }else{
            	// Text titles go through StringUtils.formatExamTitle before display.
            	viewHolder.tvTitle.setVisibility(View.VISIBLE);
            	viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(StringUtils.formatExamTitle(huaTi.title));
            }
        }
        return convertView;
    }

    /**
     * Holds the views of one row; it lives in the row's tag for reuse.
     */
    private class HuaTiViewHolder {
        private TextView tvTitle;
        private ImageView ivTitle;

        private RelativeLayout rlTitle;
        private TextView tv_speakExam_groupName, tv_speakExam_groupDesc;
        private RelativeLayout rl_speakExam_groupImage;
        private ImageView iv_speakExam_groupImage;
    }
    
    /**
     * Suffix test is case-sensitive, so "A.PNG" counts as text. A null fileName throws
     * NullPointerException.
     */
    private boolean isImgResourse(String fileName){
    	if(fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")){
    		return true;
    	}
    	return false;
    }
}
