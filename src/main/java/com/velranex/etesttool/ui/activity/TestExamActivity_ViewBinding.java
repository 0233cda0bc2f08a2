/*
 * Binds the views of TestExamActivity's layout to the activity's fields and routes clicks on four
 * of them to its onViewClick method. The constructor looks up each required view in the source
 * view, casts it to the field's type and stores it on the target. The four clickable views are
 * also kept in this class's own fields so that unbind can detach their listeners later. unbind
 * clears the target's fields and those listeners, then hands off to the base binding, and it can
 * succeed only once per instance.
 */
package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

public class TestExamActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and set to null by unbind; a null value is how unbind tells that the
   * bindings were already cleared.
   */
  private TestExamActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners; each holds the same
   * view object that was stored on the target.
   */
  private View view2131624217;

  private View view2131624075;

  private View view2131624076;

  private View view2131624080;

  @UiThread
  public TestExamActivity_ViewBinding(TestExamActivity target) {
    // Searches the window's decor view, so every id is looked up across the whole window content;
    // the activity's layout must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestExamActivity_ViewBinding(final TestExamActivity target, View source) {
    // The base binding fills the base activity's fields before this class fills the ones declared
    // on TestExamActivity.
    super(target, source);

    this.target = target;

    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
    // A single lookup serves both the field and the click handler, and the description string
    // names both uses, so an error for a missing view points at each of them.
    View view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    view2131624217 = view;
    // The debouncing listener filters out rapid repeat taps before it forwards a click through
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this one handler, so onViewClick has to tell them apart
        // by the view it receives.
        target.onViewClick(p0);
      }
    });
    target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    target.tvSpeakExamGroupName = Utils.findRequiredViewAsType(source, R.id.tv_speakExam_groupName, "field 'tvSpeakExamGroupName'", TextView.class);
    // Bound without a type check, so this field is used as a plain View.
    target.lineSpeakExamGroupTitle = Utils.findRequiredView(source, R.id.line_speakExam_group_title, "field 'lineSpeakExamGroupTitle'");
    target.tvSpeakExamGroupDesc = Utils.findRequiredViewAsType(source, R.id.tv_speakExam_groupDesc, "field 'tvSpeakExamGroupDesc'", TextView.class);
    target.ivSpeakExamGroupImage = Utils.findRequiredViewAsType(source, R.id.iv_speakExam_groupImage, "field 'ivSpeakExamGroupImage'", ImageView.class);
    target.rlSpeakExamGroupImage = Utils.findRequiredViewAsType(source, R.id.rl_speakExam_groupImage, "field 'rlSpeakExamGroupImage'", RelativeLayout.class);
    target.lvSpeakExam = Utils.findRequiredViewAsType(source, R.id.lv_speakExam, "field 'lvSpeakExam'", ListView.class);
    target.flTestContent = Utils.findRequiredViewAsType(source, R.id.fl_test_content, "field 'flTestContent'", FrameLayout.class);
    target.llSpeakExamRecord = Utils.findRequiredViewAsType(source, R.id.ll_speakExam_record, "field 'llSpeakExamRecord'", LinearLayout.class);
    target.tvTestRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_test_recordTime, "field 'tvTestRecordTime'", TextView.class);
    // The local variable is reused for each clickable view; its value is copied into a dedicated
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.iv_test_last, "field 'ivTestLast' and method 'onViewClick'");
    target.ivTestLast = Utils.castView(view, R.id.iv_test_last, "field 'ivTestLast'", ImageView.class);
    view2131624075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_test_next, "field 'ivTestNext' and method 'onViewClick'");
    target.ivTestNext = Utils.castView(view, R.id.iv_test_next, "field 'ivTestNext'", ImageView.class);
    view2131624076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pbTest = Utils.findRequiredViewAsType(source, R.id.pb_test, "field 'pbTest'", ProgressBar.class);
    target.tvTestPlaytime = Utils.findRequiredViewAsType(source, R.id.tv_test_playtime, "field 'tvTestPlaytime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_display, "field 'ivDisplay' and method 'onViewClick'");
    target.ivDisplay = Utils.castView(view, R.id.iv_display, "field 'ivDisplay'", ImageView.class);
    view2131624080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TestExamActivity target = this.target;
    // A second call to unbind throws here, before any field has been touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes any later call to unbind fail the check above.
    this.target = null;

    target.rlTitle = null;
    target.ivTitleLeft = null;
    target.tvTitleMiddle = null;
    target.tvTitleRight = null;
    target.ivTitleRight = null;
    target.tvSpeakExamGroupName = null;
    target.lineSpeakExamGroupTitle = null;
    target.tvSpeakExamGroupDesc = null;
    target.ivSpeakExamGroupImage = null;
    target.rlSpeakExamGroupImage = null;
    target.lvSpeakExam = null;
    target.flTestContent = null;
    target.llSpeakExamRecord = null;
    target.tvTestRecordTime = null;
    target.ivTestLast = null;
    target.ivTestNext = null;
    target.pbTest = null;
    target.tvTestPlaytime = null;
    target.ivDisplay = null;
    target.rlImg = null;

    // The anonymous listeners capture target, so they are removed to stop these views from keeping
    // a reference to the activity.
    view2131624217.setOnClickListener(null);
    view2131624217 = null;
    view2131624075.setOnClickListener(null);
    view2131624075 = null;
    view2131624076.setOnClickListener(null);
    view2131624076 = null;
    view2131624080.setOnClickListener(null);
    view2131624080 = null;

    // The base binding is cleared last, after every field this class added.
    super.unbind();
  }
}
