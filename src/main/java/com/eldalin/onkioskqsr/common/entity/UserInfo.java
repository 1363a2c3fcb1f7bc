/*
 * Holds one waiter's identity and saves the current waiter as Gson JSON in the shared storage,
 * keyed by the simple class name "UserInfo".
 */
package com.eldalin.onkioskqsr.common.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.UserManager;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    public String userName;
    public String userId;
    public String account;
    public String accountId;
    public int position;

    /**
     * Reads the full list from UserManager, not the single waiter that saveWaiterInfo stores.
     */
    public static List<UserInfo> queryWaiterInfos() {
        return UserManager.getInstance().getAllUserInfos();
    }

    public static void saveWaiterInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        if (userInfo == null) {
            // Storing an empty string for null makes getWaiterInfo find an empty value and return
            // null.
            GlobalFileStorage.putStringInfo(UserInfo.class.getSimpleName(), "");
        } else {
            String info = gson.toJson(userInfo);

            GlobalFileStorage.putStringInfo(UserInfo.class.getSimpleName(), info);
        }
    }

    public static UserInfo getWaiterInfo() {
        UserInfo userInfo = null;
        String json=GlobalFileStorage.getStringInfo(UserInfo.class.getSimpleName());
        if (!TextUtils.isEmpty(json)){
            Gson gson= new Gson();
            try {
                userInfo= gson.fromJson(json, UserInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return userInfo ;
    }
}
