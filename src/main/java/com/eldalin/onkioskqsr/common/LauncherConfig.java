/*
 * Holds one launcher entry's display name and drawable resource id, and builds a list of them by
 * walking res/xml/launcher_config with a pull parser. Each <map> element starts a new config, and
 * its closing tag adds that config to the list. Nested <entry> elements fill in the name or icon.
 * Icons are given as drawable names and resolved to ids in this app's package.
 */
package com.eldalin.onkioskqsr.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.eldalin.onkioskqsr.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedList;
import java.util.List;

public class LauncherConfig {
    private static final String TAG_MAP = "map";
    private static final String TAG_ENTRY = "entry";
    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用图标
     */
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when the icon name from the XML matched no drawable, because getIdentifier returns
     * 0 on a miss.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "LauncherConfig{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    /**
     * 获取桌面应用配置信息
     * @param context context
     * @return LauncherConfig List
     */
    public static List<LauncherConfig> getLauncherConfig(Context context) {
        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.launcher_config);
        List<LauncherConfig> configList = new LinkedList<>();
        LauncherConfig config = null;
        try {
            // next() runs at the end of each pass, so getEventType() here reports the event still
            // to be handled.
            while(xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlParser.getEventType();
                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        if(TAG_MAP.equals(tagName)) {
                            config = new LauncherConfig();
                        } else if(TAG_ENTRY.equals(tagName)) {
                            // The key is the entry's first attribute, whatever its name; keys
                            // other than "name" and "icon" are ignored.
                            String key = xmlParser.getAttributeValue(0);
                            // nextText() moves the parser to the entry's END_TAG, and the next()
                            // at the bottom of the loop steps past it.
                            String value = xmlParser.nextText();
                            switch (key) {
                                case "name":
                                    // An <entry> outside any <map> leaves config null, and the
                                    // resulting NullPointerException ends parsing in the catch
                                    // below.
                                    config.setName(value);
                                    break;
                                case "icon":
                                    config.setIcon(getDrawableByName(context, value));
                                    break;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(TAG_MAP.equals(xmlParser.getName())) {
                            // A fresh object is made at each <map> start, so every list element is
                            // distinct.
                            configList.add(config);
                        }
                        break;
                }
                xmlParser.next();
            }

        } catch (Exception e) {
            // Any error stops the walk, but configs completed before it are still returned, so the
            // list may be partial or empty.
            e.printStackTrace();
            Log.e(LauncherConfig.class.getSimpleName(), "parse launcher_config.xml error");
        } finally {
            // The parser is closed on both success and failure.
            xmlParser.close();
        }
        return configList;
    }

    /**
     * 获取图片
     * @param context context
     * @param name file name
     * @return resource id
     */
    private static int getDrawableByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
