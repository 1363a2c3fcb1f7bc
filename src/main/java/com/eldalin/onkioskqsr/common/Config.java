/*
 * Lazily created singleton that exposes build-time settings copied from BuildConfig: environment,
 * configuration name, service URLs and push server host and port. It has no setters, so the values
 * are fixed for the life of the process. isDistributionEnv tells whether the build's env equals
 * ENV_ONLINE.
 */
package com.eldalin.onkioskqsr.common;

import com.eldalin.onkioskqsr.BuildConfig;

/**
 * Holds the service endpoints, taken from BuildConfig, which the build writes from its settings.
 */
public class Config {
    /**
     * The env value that isDistributionEnv treats as the distribution build.
     */
    private static final int ENV_ONLINE = 5;
    /**
     * Field initializers read BuildConfig once, when the single instance is created.
     */
    private int env = BuildConfig.env;

    private String configName = BuildConfig.configName;
    /** ERP域名 */
    private String erpUrl = BuildConfig.erpUrl;
    /** 基础域名 */
    private String baseUrl = BuildConfig.baseUrl;
    /** ERP域名检查版本 */
    private String checkVersionUrl = BuildConfig.checkVersionUrl;
    /** 推送服务地址 */
    private String pushServerHost = BuildConfig.pushServerHost;
    /** 推送服务端口 */
    private String pushServerPort = BuildConfig.pushServerPort;
    /** 微信服务地址 */
    private String weiXinServerUrl = BuildConfig.weiXinServerUrl;

    /**
     * Private, so the only instance comes from getDefaultConfig.
     */
    private Config() {
    }


    /**
     * @return 环境变量
     */
    public int getEnv() {
        return env;
    }


    /**
     * @return 配置名称
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * @return erp系统域名_不要在地址结尾加/
     */
    public String getErpUrl() {
        return erpUrl;
    }

    /**
     * @return app系统域名_不要在地址结尾加/
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @return erp全量检查版本系统域名_不要在地址结尾加/
     */
    public String getCheckVersionUrl() {
        return checkVersionUrl;
    }

    /**
     * 推送服务地址
     *
     * @return
     */
    public String getPushServerHost() {
        return pushServerHost;
    }

    /**
     * 推送服务端口
     *
     * @return
     */
    public String getPushServerPort() {
        return pushServerPort;
    }

    public String getWeiXinServerUrl() {
        return weiXinServerUrl;
    }

    private static Config config = null;

    /**
     * 获取默认配置信息
     *
     * @return
     */
    public static Config getDefaultConfig() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (config == null) {
            synchronized (Config.class) {
                if (config == null) {
                    config = new Config();
                }
            }
        }
        return config;
    }

    /**
     * 是否是发行包
     *
     * @return
     */
    public static boolean isDistributionEnv() {
        // DinnerApplication uses this to choose its analytics debug and crash settings and to
        // decide whether events are sent.
        return getDefaultConfig().getEnv() == ENV_ONLINE;
    }
}
