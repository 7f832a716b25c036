package com.example.indofunsdk.callback;

import com.example.indofunsdk.model.SdkAccountInfo;

import java.util.List;

/**
 * 维护账号列表的接口
 */
public interface RemoveUserinfoListner {
    /**
     *
     * @param position 删除的位置
     * @param sdkAccountInfoList 更新维护的列表
     */
    void  removeuserinfosuccess(int position, List<SdkAccountInfo> sdkAccountInfoList);
}
