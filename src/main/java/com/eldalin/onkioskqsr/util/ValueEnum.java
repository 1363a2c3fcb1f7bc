/*
 * Contract for enums that map each constant to a transmitted value, with an optional unknown
 * constant that carries a value no other constant matches; Eq gives implementations a null-aware
 * equalsValue to delegate to.
 */
package com.eldalin.onkioskqsr.util;

/**
 * 使用枚举实现的接口，适用于通信接收枚举
 * @param <T>
 */
public interface ValueEnum<T> {
    /**
     * 获取转换的值
     */
    public T value();
    /**
     * 是否 为 unknown 的枚举
     */
    public boolean isUnknownEnum();
    /**
     * 设置 unknown 的值
     */
    public void setUnknownValue(T value);
    
    /**
     * 值比较
     */
    public boolean equalsValue(T value);
    
    public static final class Eq{
        public static <T> boolean equalsValue(ValueEnum<T> valueEnum, T value){
            // Two nulls compare equal, a single null compares unequal, and otherwise equals
            // decides; a null valueEnum throws.
            if(valueEnum == null){
                throw new IllegalArgumentException("The valueEnum must be no null.");
            }
            if(valueEnum.value() == null && value == null){
                return true;
            }else if(valueEnum.value() == null && value != null){
                return false;
            }else if(valueEnum.value() != null && value == null){
                return false;
            }else{
                return valueEnum.value().equals(value);
            }
            
        }
    }
    
}
