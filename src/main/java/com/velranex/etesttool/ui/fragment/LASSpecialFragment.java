/*
 * Lists the question-type codes for the user's city. A tap sends the code through the host's
 * interaction callback, which opens the papers of that type. The list is fetched when the view is
 * created and again whenever getSpecialList is called. Each successful reply replaces the list,
 * and a failed reply empties it.
 */
package com.velranex.etesttool.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.SpecialListResponse;
import com.velranex.etesttool.ui.activity.TestInfoActivity;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 听说专项：当前城市的题型列表，点击后由 HomeActivity 打开该题型的试卷列表。
 */
public class LASSpecialFragment extends BaseFragment {

    /**
     * Shows type codes, not names; convert turns each code into its title.
     */
    RecyclerView rlvSpecial;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_las_special, container, false);
        rlvSpecial = (RecyclerView) view.findViewById(R.id.rlv_special);
        // A vertical list with one row per type.
        rlvSpecial.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 列表项是题型编号，显示的名称由城市和编号决定
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_special, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_special_name, TestInfoActivity.getTitleBySpecialType(item));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The data holds the String codes that convert displays.
                String code = (String) adapter.getData().get(position);
                // "111" 是 HomeActivity.process 认可的标记，# 前面是题型
                interaction.process(code + "#111");
            }
        });
        rlvSpecial.setAdapter(adapter);
        View emptyView = inflater.inflate(R.layout.layout_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view fills the list area; it appears on first load and after a failed reply
        // clears the list.
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(true);
        getSpecialList();
        return view;
    }

    /**
     * 获取当前城市的专项题型列表
     */
    public void getSpecialList() {
        // Body order is user id, then city id; there is no type, unlike the paper list request.
        List<String> body = new LinkedList<>();
        body.add(UserSharedPreferencesUtils.getUserId());
        body.add(UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID));
        requestGetData(HttpConstants.ACTION_GET_SPECIAL_LIST, body, SpecialListResponse.class, "加载中...");
    }

    @Override
    public void onNetSuccess(String actionName, MResponse response) {
        if (HttpConstants.ACTION_GET_SPECIAL_LIST.equals(actionName)) {
            if (response != null && "0".equals(((SpecialListResponse) response).status)) {
                adapter.setNewData(((SpecialListResponse) response).specialList);
            } else {
                // Clearing on failure shows the empty view rather than leaving the previous list
                // in place.
                adapter.setNewData(null);
                ToastUtils.show(getActivity(), "获取专项列表失败，请稍后重试");
            }
        }
    }

    @Override
    public void onNetError(String actionName, Throwable ex, String statusCode) {
        // Errors for other actions get no message here.
        if (HttpConstants.ACTION_GET_SPECIAL_LIST.equals(actionName)) {
            ToastUtils.show(getActivity(), "网络异常，请稍后重试");
        }
    }
}
