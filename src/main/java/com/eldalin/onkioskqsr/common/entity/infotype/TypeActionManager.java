/*
 * Eagerly built singleton that maps each FieldType.Type to one shared TypeAction; BaseTypeAction
 * and other callers look up handlers here by type.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.annotation.FieldType;

import java.util.HashMap;

public class TypeActionManager {
    /**
     * The same instance serves every lookup, so implementations must hold no per-call state;
     * STRING uses the plain BaseTypeAction.
     */
    private HashMap<FieldType.Type, TypeAction> mTypeMap = new HashMap<>();
    private static TypeActionManager sTypeActionManager = new TypeActionManager();

    private TypeActionManager() {
        mTypeMap.put(FieldType.Type.INTEGER, new IntegerType());
        mTypeMap.put(FieldType.Type.BOOLEAN, new BooleanType());
        mTypeMap.put(FieldType.Type.FLOAT, new FloatType());
        mTypeMap.put(FieldType.Type.STRING, new BaseTypeAction());
        mTypeMap.put(FieldType.Type.LONG, new LongType());
        mTypeMap.put(FieldType.Type.BASEINFO, new BaseInfoType());
        mTypeMap.put(FieldType.Type.BASEINFO_ARRAY, new BaseInfoArrayType());
        mTypeMap.put(FieldType.Type.OBJECT, new ObjectType());
    }

    public static TypeActionManager getInstance() {
        return sTypeActionManager;
    }

    /**
     * Returns null for a type with no registered handler.
     */
    public TypeAction getTypeAction(FieldType.Type type) {
        return mTypeMap.get(type);
    }
}
