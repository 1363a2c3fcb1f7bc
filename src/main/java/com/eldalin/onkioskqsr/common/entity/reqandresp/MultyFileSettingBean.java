package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;
import java.util.List;

/**
 * content.multyFileSetting of MultyFileSettingResp: the logo images and videos of the brand.
 */
public class MultyFileSettingBean implements Serializable {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One logo media file. fileType 1 image / 2 video, statusFlag 1 valid, carouselInterval in
     * seconds, shopIdenty null for every shop of the brand.
     */
    public static class DatasBean implements Serializable {
        private long id;
        private String shopIdenty;
        private int statusFlag;
        private int fileType;
        private int carouselInterval;
        private String multiFileUrl;

        public long getId() {
            return id;
        }

        public String getShopIdenty() {
            return shopIdenty;
        }

        public int getStatusFlag() {
            return statusFlag;
        }

        public int getFileType() {
            return fileType;
        }

        public int getCarouselInterval() {
            return carouselInterval;
        }

        public String getMultiFileUrl() {
            return multiFileUrl;
        }
    }
}
