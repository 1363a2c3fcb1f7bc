/*
 * Response envelope with a code, a message, a success flag and a list of strings in data.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.util.List;

/**
 * 注释：轮播图响应模型
 */
public class BannerResp  {
    public String code;

    public List<String> data;

    public String message;

    public boolean success;
}
