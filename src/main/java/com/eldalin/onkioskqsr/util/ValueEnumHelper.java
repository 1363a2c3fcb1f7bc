/*
 * Converts between the constants of one ValueEnum enum class and their values, with the enum's
 * unknown constant as the fallback.
 */
package com.eldalin.onkioskqsr.util;

/**
 * ValueEnum 转换处理类
 * 
 *      private static final ValueEnumHelper<PayStatus, PayStatusEnum> ENUM_HELPER = new ValueEnumHelper<PayStatus, PayStatus.PayStatusEnum>(PayStatusEnum.class);
 */
public final class ValueEnumHelper<T, E extends Enum<E>>{
    private final Class<E> classType;
    
    public ValueEnumHelper(Class<E> classType){
        // Rejects enum classes that do not implement ValueEnum, so the casts in toEnum cannot
        // fail.
        if(!ValueEnum.class.isAssignableFrom(classType)){
            throw new IllegalArgumentException("The classType must instanceof ValueEnum");
        }
        this.classType = classType;
    }

    public Class<E> getReturnedClass() {
        return classType;
    }
    
    /**
     * Scans the constants in declaration order, skipping the unknown constant and returning the
     * first one whose equalsValue matches; if none matches, the unknown constant receives the
     * value through setUnknownValue and is returned, or null is returned if the enum declares no
     * unknown constant.
     */
    @SuppressWarnings("unchecked")
    public E toEnum(T value) {
        E result = null;
        E[] enums = classType.getEnumConstants();
        ValueEnum<T> enumValue = null;
        for (E enumType : enums) {
            enumValue = ((ValueEnum<T>)enumType);
            if(enumValue.isUnknownEnum()){
                result = enumType;
                continue;
            }
            if(enumValue.equalsValue(value)){
                return enumType;
            }
        }
        if(result != null){
            ((ValueEnum<T>)result).setUnknownValue(value);
        }
        return result;
    }
    
    @SuppressWarnings("unchecked")
    public T toValue(E value) {
        if(!(value instanceof ValueEnum)){
            throw new IllegalArgumentException("The classType must instanceof ValueEnum");
        }
        ValueEnum<T> unEnum = (ValueEnum<T>)value;
        return unEnum.value();
    }
    
}
