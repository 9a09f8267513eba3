/*
 * Maps bean fields to column names and accessor methods by reflection. getColumnName takes the
 * name from the first annotation with a non-blank column, falling back to the field name.
 * isSimpleType flags fields that hold one plain value. findSetter and findGetter build JavaBean
 * method names, with extra handling for boolean fields whose names start with is.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BeanReflection {

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Checks DbColumn, then PrimaryColumn, then ColumnList's manyColumn, then ColumnAlias; the
     * first non-blank one wins, untrimmed. For example, a field with only a blank ColumnAlias maps
     * to its own field name.
     */
    public static String getColumnName(Field field) {
        DbColumn dbColumn = field.getAnnotation(DbColumn.class);
        if (dbColumn != null && dbColumn.column().trim().length() != 0) {
            return dbColumn.column();
        }
        PrimaryColumn primaryColumn = (PrimaryColumn) field.getAnnotation(PrimaryColumn.class);
        if (primaryColumn != null && primaryColumn.column().trim().length() != 0) {
            return primaryColumn.column();
        }
        ColumnList columnList = (ColumnList) field.getAnnotation(ColumnList.class);
        if (columnList != null && columnList.manyColumn() != null && columnList.manyColumn().trim().length() != 0) {
            return columnList.manyColumn();
        }
        ColumnAlias columnAlias = (ColumnAlias) field.getAnnotation(ColumnAlias.class);
        return (columnAlias == null || columnAlias.column().trim().length() == 0) ? field.getName() : columnAlias.column();
    }

    /**
     * String, the boxed primitives, java.util.Date, java.sql.Date and every primitive count as
     * simple; equals compares exact classes, so subclasses of the listed types do not count.
     */
    public static boolean isSimpleType(Field field) {
        Class<?> type = field.getType();
        return type.equals(String.class) || type.equals(Integer.class) || type.equals(Byte.class) || type.equals(Long.class) || type.equals(Double.class) || type.equals(Float.class) || type.equals(Character.class) || type.equals(Short.class) || type.equals(Boolean.class) || type.equals(Date.class) || type.equals(Date.class) || type.equals(Date.class) || type.equals(java.sql.Date.class) || type.isPrimitive();
    }

    public static boolean hasIsPrefix(String name) {
        // The name must start with is and have a third character that is not lowercase: isActive
        // passes, island fails, and the bare name is throws StringIndexOutOfBoundsException at
        // charAt(2).
        if (name == null || name.trim().length() == 0 || !name.startsWith("is") || Character.isLowerCase(name.charAt(2))) {
            return false;
        }
        return true;
    }

    public static Method findSetter(Class _class, Field field) {
        Method re = null;
        String name = field.getName();
        try {
            String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
            // getDeclaredMethod sees only methods declared on _class itself, so an inherited
            // setter is not found.
            re = _class.getDeclaredMethod(methodName, field.getType());
        } catch (NoSuchMethodException e) {
            Class<?> type = field.getType();
            // Only primitive boolean fields get a second try: for isActive it looks for
            // setActive(boolean). Other types return null when the setter is missing.
            if (type == boolean.class) {
                String methodName = field.getName();
                methodName = "set" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
                String name_ = field.getName();
                if (hasIsPrefix(name_)) {
                    methodName = "set" + name_.substring(2, 3).toUpperCase() + name_.substring(3);
                }
                try {
                    re = _class.getDeclaredMethod(methodName, field.getType());
                } catch (NoSuchMethodException noSuchMethodException) {
                    noSuchMethodException.printStackTrace();
                }
            }
        }
        return re;
    }

    /**
     * For a primitive boolean field it tries isX(), or the field name itself when that already has
     * the is prefix (isActive gives isActive()), then falls back to getX(). Other types, Boolean
     * included, go straight to getX(). It returns null when none exists, after printing each miss.
     */
    public static Method findGetter(Class _class, Field field) {
        Method re = null;
        String name = field.getName();
        if (field.getType() == boolean.class) {
            String methodName = "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
            try {
                if (hasIsPrefix(name)) {
                    methodName = name;
                }
                re = _class.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException noSuchMethodException) {
                noSuchMethodException.printStackTrace();
            }
        }
        if (re == null) {
            String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
            try {
                re = _class.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException noSuchMethodException2) {
                noSuchMethodException2.printStackTrace();
            }
        }
        return re;
    }


}
