package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * How one field maps to a table column: the column name, the field's type and its accessors.
 */
public class ColumnMapping {
    public String column;
    public Class type;
    public Method setter;
    public Method getter;
    public String defaultValue;
    public Field field;
}
