/*
 * Carries the list of changed module names from a push message and decides from it whether dish
 * data must be reloaded.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;
import java.util.List;

public class PushContent implements Serializable {

    //所有修改菜品的模块
    private List<String> modules;

    /**
     * 是否需要加载菜品数据
     */
    public boolean isShouldLoadDish(){
        boolean flag = false;
        // A null or empty module list means nothing changed, so the answer is false.
        if (modules == null || modules.size() == 0){
            return flag;
        }

        // Returns true on the first name matching one of ten dish-related modules, compared
        // case-sensitively; for example ["table", "dishShop"] gives true and ["Dish"] gives false.
        // Null entries are harmless because equals is called on the literal.
        for (String tmp : modules){
            if ("dishPropertyType".equals(tmp)
                    || "dishShop".equals(tmp)
                    || "dishBrandProperty".equals(tmp)
                    || "dishBrandType".equals(tmp)
                    || "dishProperty".equals(tmp)
                    || "dishSetmeal".equals(tmp)
                    || "dishSetmealGroup".equals(tmp)
                    || "dishUnitDictionary".equals(tmp)
                    || "extraCharge".equals(tmp)
                            //多媒体
                    || "dishBrandMedia".equals(tmp)){
                return true;
            }
        }

        return flag;
    }

    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    @Override
    public String toString() {
        return "PushContent{" +
                "modules=" + modules +
                '}';
    }
}
