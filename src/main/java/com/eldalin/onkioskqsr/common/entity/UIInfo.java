/*
 * Keeps UI values keyed by name and mirrors them in the shared file storage.
 * initFromSharePrefrences loads each key known in mkeyFields from storage into mInfoMap, and set
 * writes each value back to storage once the parent's set has run. getUIString puts the string
 * resource from the field's UIInfoAnnotation before the value, and getUIStringList does that for
 * each key in order.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.entity.annotation.UIInfoAnnotation;
import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class UIInfo extends BaseInfo {

    public void initFromSharePrefrences(){
        Set set = mkeyFields.keySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            try{
                String key = (String)iterator.next();
                String value= GlobalFileStorage.getStringInfo(key);
                mInfoMap.put(key, value);
            } catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void set(String key, Object value){
        super.set(key, value);
          // A null value throws NullPointerException here, after super.set has already run.
          GlobalFileStorage.putStringInfo(key, value.toString());
    }

    public String getUIString(String key) {
        String head="";
        Field field = mkeyFields.get(key);
        if (field!=null){
            UIInfoAnnotation uiinfoAnnotation= field.getAnnotation(UIInfoAnnotation.class);
            if (uiinfoAnnotation!=null){
                head+=DinnerApplication.getInstance().getString(uiinfoAnnotation.stringId())+"";
            }
        }
        // A key with no annotated field gets no prefix, and a null value adds nothing, so head
        // "Table: " with a null value gives "Table: ".
        return head+(get(key)!=null?get(key):"");
    }
    
    public ArrayList<String> getUIStringList(String[] keys){
    	ArrayList<String> retList = new ArrayList<String>();
    	for(String key : keys){
    		retList.add(getUIString(key));
    	}
    	return retList;
    }
}
