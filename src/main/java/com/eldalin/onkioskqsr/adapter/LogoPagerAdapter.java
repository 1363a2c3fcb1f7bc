/*
 * Turns media setting entries into LogoPagerFragment pages for a ViewPager. putData decides the
 * pages. If there is a file type 2 entry, it yields one page carrying that video plus the first
 * type 1 bean, if any. Otherwise each entry gets its own page, and a null list gives a single page
 * with no arguments. When there is more than one page, a copy of the first is appended at the end.
 */
package com.eldalin.onkioskqsr.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingBean;
import com.eldalin.onkioskqsr.ui.fragment.LogoPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class LogoPagerAdapter extends FragmentStatePagerAdapter {
    private List<LogoPagerFragment> mData;

    /**
     * Pages are built here, before FragmentStatePagerAdapter asks for any item.
     */
    public LogoPagerAdapter(FragmentManager fm, List<MultyFileSettingBean.DatasBean> datas) {
        super(fm);
        putData(datas);
    }

    /**
     * Replaces the page list outright. When called after construction, the pager sees the new
     * pages only after notifyDataSetChanged.
     */
    public void putData(List<MultyFileSettingBean.DatasBean> datas) {
        mData = new ArrayList<>();
        if (datas == null) {
            LogoPagerFragment lpf = new LogoPagerFragment();
            mData.add(lpf);
        } else {
            String videoUrl = "";
            String videoName = "";
            // If several entries have file type 2, the last one wins. Its file name is built from
            // the entry id; for example, id 7 gives qsr_7.mp4.
            for (MultyFileSettingBean.DatasBean datasBean : datas) {
                if (datasBean.getFileType() == 2) {
                    videoUrl = datasBean.getMultiFileUrl();
                    videoName = "qsr_" + datasBean.getId() + ".mp4";
                }
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                // Only the first type 1 entry is attached alongside the video. If none exists, a
                // page carrying only the video arguments is added.
                for (MultyFileSettingBean.DatasBean datasBean : datas) {
                    if (datasBean.getFileType() == 1) {
                        Bundle bundle = new Bundle();
                        LogoPagerFragment lpf = new LogoPagerFragment();
                        bundle.putSerializable("bean", datasBean);
                        bundle.putString("videoUrl", videoUrl);
                        bundle.putString("videoName", videoName);
                        lpf.setArguments(bundle);
                        mData.add(lpf);
                        break;
                    }
                }
                if (mData.size() <= 0) {
                    LogoPagerFragment lpf = new LogoPagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", videoUrl);
                    bundle.putString("videoName", videoName);
                    lpf.setArguments(bundle);
                    mData.add(lpf);
                }
            } else {
                for (MultyFileSettingBean.DatasBean bean : datas) {
                    LogoPagerFragment lpf = new LogoPagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    lpf.setArguments(bundle);
                    mData.add(lpf);
                }
            }
        }
        // A single page gets no copy. For example, three entries give four pages, and the fourth
        // reuses the first page's arguments.
        if (mData.size() > 1) {
            LogoPagerFragment logoEnd = new LogoPagerFragment();
            logoEnd.setArguments(mData.get(0).getArguments());
            mData.add(logoEnd);
            Log.i("txg", "putData: " + mData.size());
        }
    }


    @Override
    public Fragment getItem(int position) {
        LogoPagerFragment lp = mData.get(position);
        return lp;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
