/*
 * Fragment base that reports each visible period to MobclickAgent under the subclass's simple
 * name, paired on resume and pause.
 */
package com.eldalin.onkioskqsr.ui.fragment;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面显示的 Fragment 基类
 */
public class UmengFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
