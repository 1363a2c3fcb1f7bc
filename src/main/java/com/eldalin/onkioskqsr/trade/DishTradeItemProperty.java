/*
 * Cooking option attached to a dish line, holding an extra brand property type id. Two properties
 * are equal when they have the same property type, uuid and name (ignoring case), and numerically
 * equal price and quantity. equals uses this test, so such properties behave as equal in
 * hash-based collections.
 */
package com.eldalin.onkioskqsr.trade;

import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;

/**
 * 单品Property
 * 
 * 
 */
public class DishTradeItemProperty extends TradeItemProperty {
    /**
     * 品牌的做法类型id
     */
    private long propertyTypeId;
    
    public long getPropertyTypeId() {
        return propertyTypeId;
    }
    
    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * 判断两个单品属性是不是相同的；比较属性类型、uuid、名称、价格和数量
     * 
     * @param anObject
     * @return
     */
    public boolean compare(Object anObject) {
        boolean result = false;

        if (anObject != null && anObject instanceof DishTradeItemProperty) {
            DishTradeItemProperty otherItemProperty = (DishTradeItemProperty) anObject;
            // compareTo ignores BigDecimal scale, so prices 2.0 and 2.00 match. The type id stored
            // in this class is not part of the test.
            if (otherItemProperty.getPropertyType() == getPropertyType() && otherItemProperty.getPropertyUuid().equalsIgnoreCase(getPropertyUuid())
                    && otherItemProperty.getPropertyName().equalsIgnoreCase(getPropertyName()) && otherItemProperty.getPrice().compareTo(getPrice()) == 0
                    && otherItemProperty.getQuantity().compareTo(getQuantity()) == 0) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object anObject) {
        return compare(anObject);
    }

    /**
     * Uses only the property type, which equals compares with ==, so equal objects share a hash code.
     */
    @Override
    public int hashCode() {
        return String.valueOf(getPropertyType()).hashCode();
    }

}
