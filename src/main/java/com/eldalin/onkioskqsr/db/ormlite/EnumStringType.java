/*
 * ORMLite persister that stores an enum as a STRING column, using a ValueEnumHelper that pairs
 * each constant with a string code. On writes, javaToSqlArg turns a constant into its code through
 * the helper. On reads, resultToSqlArg takes the column text and sqlArgToJava looks it up; an
 * unmapped code yields the field's unknown enum value if one is declared, null if the field is
 * nullable, and otherwise a SQLException.
 */
package com.eldalin.onkioskqsr.db.ormlite;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseEnumType;
import com.j256.ormlite.support.DatabaseResults;
import com.eldalin.onkioskqsr.util.ValueEnumHelper;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * Persist an Enum object to its db String Value.
 */
public class EnumStringType<E extends Enum<E>> extends BaseEnumType {
    private final ValueEnumHelper<String, E> helper;

    public EnumStringType(ValueEnumHelper<String, E> helper) {
        // Declares a STRING column and associates the persister with the enum class supplied by
        // the helper.
        super(SqlType.STRING, new Class[] { helper.getReturnedClass() });
        this.helper = helper;
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr)
            throws SQLException {
        // Default strings are returned as given, without being parsed.
        return defaultStr;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject)
            throws SQLException {
        // javaObject must be a constant of E; the stored text is whatever helper.toValue returns
        // for it.
        E value = (E) javaObject;
        return helper.toValue(value);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
            throws SQLException {
        // The code is the String from resultToSqlArg; for example, text with no matching constant
        // makes toEnum return null, which triggers the fallback.
        E enumVal = helper.toEnum((String) sqlArg);
        if (enumVal == null) {
            // if there is an unknown enum value defined, use that
            Enum unknownEnumVal = fieldType.getUnknownEnumVal();
            if (unknownEnumVal != null) {
                return unknownEnumVal;
            } else if (fieldType.isCanBeNull()) {
                return null;
            } else {
                throw new SQLException("Cannot get enum value of '" + sqlArg
                        + "' for field " + fieldType);
            }
        }
        return enumVal;
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results,
            int columnPos) throws SQLException {
        // Supplies the raw column text that sqlArgToJava looks up.
        return results.getString(columnPos);
    }

    @Override
    public boolean isValidForField(Field field) {
        return false;
    }
}
