/*
 * Lists the current user's saved score records and uploads a chosen record's zip file to the exam
 * server. Records are loaded from ScoreRecordDBManage on a background task into scoreList, and
 * updateList hands that list to the RecyclerView adapter. Tapping an item's upload button stores
 * its index in uploadPosition, which uploadScroe, removeScore and the dialog callbacks all read. A
 * record is deleted from both the database and the list after the server confirms the upload, or
 * at once when its zip file is missing or not a valid zip. A failed upload opens a dialog that
 * offers retry or cancel.
 */
package com.velranex.etesttool.ui.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velranex.etesttool.R;
import com.velranex.etesttool.adapter.RecordAdapter;
import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.reponse.UploadResponse;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.util.DensityUtil;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.ZipUtils;
import com.velranex.etesttool.widget.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreRecodActivity extends BaseActivity {


    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rlv_scores)
    RecyclerView rlvScores;
    /**
     * Starts empty in initWeight and is replaced by the database result in initData; a null value
     * is turned back into an empty list by updateList.
     */
    private List<ScoreRecord> scoreList;
    private RecordAdapter adater;
    /**
     * Index into scoreList of the record being uploaded; -1 means none is selected, and
     * removeScore does nothing while it is -1.
     */
    private int uploadPosition = -1;
    /**
     * Both dialogs are built on first use and then reused, so their click listeners act on
     * whatever uploadPosition holds when they are clicked.
     */
    Dialog uploadFailialog;
    Dialog uploadSuccessialog;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_score_record);
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvTitleMiddle.setText("成绩记录");
        scoreList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvScores.setLayoutManager(linearLayoutManager);
        rlvScores.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dip2px(this, 16.0F)));
        // The adapter starts with no data; rows only appear once initData's background load calls
        // updateList.
        adater = new RecordAdapter(R.layout.layout_item_record, null);
        adater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_record_upload:
                        // The index is saved before the upload starts because the upload callbacks
                        // and dialogs run later and need to know which record to remove.
                        uploadPosition = position;
                        if (scoreList != null) {
                            uploadScroe();
                        }
                        break;
                }
            }
        });
        rlvScores.setAdapter(adater);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adater.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(getApplicationContext(), "empty");
            }
        });
        adater.isUseEmpty(true);
    }

    private void uploadScroe() {
        ScoreRecord scoreRecord = scoreList.get(uploadPosition);
        showProgress("成绩上传中请稍后...");
        File file = new File(scoreRecord.zipPath);
        // The file must both exist and pass the zip check; otherwise the record is treated as
        // broken and discarded, not uploaded.
        if (file.exists() && ZipUtils.isZip(scoreRecord.zipPath)) {
            // The query string carries the record's zipName, zipSize and scoreId so the server can
            // match the uploaded file to the score.
            String url = "https://exam.example/examscore/SimplUploadFileServlet?domain=exampc&token=1&filename=" + scoreRecord.zipName + "&fileSize=" + scoreRecord.zipSize + "&clientVersion=101&scoreId=" + scoreRecord.scoreId + "&terminalType=42";
            Map<String, File> files = new HashMap<>();
            // The file goes in the multipart part named "file", and the request is tagged
            // "upload".
            files.put("file", file);
            showProgress("成绩正在上传中请稍后...");
            NetRequestUtil.getInstance().upLoadFile(url, null, files, "upload", UploadResponse.class, new NetRequestUtil.NetUpLoadFileListener() {
                @Override
                public void onSuccess(MResponse response, String requestTag) {
                    // A response counts as success only when it is non-null and its status is the
                    // string "0"; any other status takes the same path as a network failure.
                    if (response != null && "0".equals(((UploadResponse) response).status)) {
                        ScoreRecodActivity.this.dimissProgress();
                        if (uploadSuccessialog == null) {
                            uploadSuccessialog =
                                    CommonDialog.show(ScoreRecodActivity.this, "成绩上传成功！预计半小时后可查看答案", R.drawable.ic_playrecord_play, "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            uploadSuccessialog.dismiss();
                                            // The record is removed only after the user
                                            // acknowledges the success dialog, not as soon as the
                                            // response arrives.
                                            removeScore();
                                        }
                                    });
                        }

                        // This avoids a second show call when the reused dialog is already on
                        // screen.
                        if (!uploadSuccessialog.isShowing()) {
                            uploadSuccessialog.show();
                        }

                    } else {

                        uploadFail();
                    }
                }

                @Override
                public void onFailed(String requestTag, Throwable exception, String msg) {
                    uploadFail();
                }

                @Override
                public void onLoading(long progress, boolean isOver, String requestTag) {

                }

            });

        } else {
            dimissProgress();
            ToastUtils.show(getApplicationContext(), "文件错误！");
            // A record whose zip is unusable is deleted from the database and the list, so its row
            // disappears without any upload attempt.
            removeScore();
        }
    }

    /**
     * Deletes the selected record's database row by its _id, drops it from scoreList, clears the
     * selection and refreshes the adapter, in that order, so the index is still valid while it is
     * read.
     */
    private void removeScore() {
        if (scoreList == null || uploadPosition == -1) {
            return;
        }
        ScoreRecord scoreRecord = scoreList.get(uploadPosition);
        ScoreRecordDBManage.getInstance(this.getApplicationContext()).deleteScoreRecordByID(scoreRecord._id);
        scoreList.remove(uploadPosition);
        uploadPosition = -1;
        updateList();
    }

    private void uploadFail() {
        dimissProgress();
        if (uploadFailialog == null) {
            uploadFailialog = CommonDialog.show(ScoreRecodActivity.this, "成绩上传失败！", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFailialog.dismiss();
                    // Cancelling clears the selection so that a later removeScore cannot delete
                    // this record.
                    uploadPosition = -1;
                }
            }, "重新上传", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFailialog.dismiss();
                    // Retry reuses the unchanged uploadPosition, so the same record is sent again.
                    uploadScroe();
                }
            });
        }
        if (!uploadFailialog.isShowing()) {
            uploadFailialog.show();
        }
    }


    @Override
    public void onNetSuccess(String requestTag, MResponse response) {

    }

    @Override
    public void initData() {
        showProgress("加载中...");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The query runs off the main thread and filters by the user id stored in shared
                // preferences; the result replaces scoreList wholesale.
                scoreList = ScoreRecordDBManage.getInstance(ScoreRecodActivity.this.getApplicationContext()).getScoreListByUser(UserSharedPreferencesUtils.getUserId());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ScoreRecodActivity.this.dimissProgress();
                updateList();
            }
        }.execute();

    }

    private void updateList() {
        if (scoreList == null) {
            scoreList = new ArrayList<>();
        }
        // The empty view is shown only while there are no records, for example after the last one
        // is removed.
        if (scoreList.isEmpty()) {
            adater.isUseEmpty(true);
        } else {
            adater.isUseEmpty(false);
        }
        adater.replaceData(scoreList);
    }


    @Override
    public void onNetError(String requestTag, Throwable exception, String msg) {

    }
}
