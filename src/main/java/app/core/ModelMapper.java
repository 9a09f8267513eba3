/*
 * Builds and caches, per class name, a description of how a class maps to a table. It holds the
 * table name, the id field, plain columns, PrimaryColumn fields kept as foreign keys, and
 * ColumnList fields kept as one-to-many relations. forClass is the only entry point. It scans the
 * declared fields in three passes, each building FieldInfo entries with a column name, type,
 * setter and getter, which are then keyed by column name in the matching map. A class without an
 * id field raises MappingException and is never cached.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ModelMapper {
    /**
     * Maps column name to FieldInfo for simple-typed fields other than the id; this is the only
     * map whose entries also carry the Field itself and a default value.
     */
    public final HashMap columns = new HashMap();
    /**
     * Holds ColumnList fields keyed by column name, where each FieldInfo.type is the list's
     * element class rather than the field's own type.
     */
    public final HashMap oneToManyMap = new HashMap();
    /**
     * Holds fields annotated with PrimaryColumn, keyed by column name.
     */
    public final HashMap foreignKeys = new HashMap();
    public FieldInfo idField;
    public boolean autoIncrement;
    public static final HashMap CACHE = new HashMap();
    public String tableName;

    public static ModelMapper forClass(Class cls) {
        // The cache is keyed by class name, so repeated calls for one class return the same
        // instance without scanning again.
        ModelMapper modelMapper = (ModelMapper) CACHE.get(cls.getName());
        if (modelMapper != null) {
            return modelMapper;
        }
        ModelMapper modelMapper2 = new ModelMapper();
        Table tb = (Table) cls.getAnnotation(Table.class);
        // Without a Table, or with a blank name, dots become underscores: com.a.User
        // becomes com_a_User.
        modelMapper2.tableName = tb == null || tb.name().trim().length() == 0 ? cls.getName().replace('.', '_') : tb.name();
        // When no id field is found, all three passes are skipped and the method falls through to
        // the MappingException at the end.
        Field findIdField = SegmentPool.findIdField(cls);
        if (findIdField != null) {
            FieldInfo fieldMapper = new FieldInfo();
            fieldMapper.column = BeanReflection.getColumnName(findIdField);
            findIdField.getName();
            fieldMapper.setter = BeanReflection.findSetter(cls, findIdField);
            fieldMapper.getter = BeanReflection.findGetter(cls, findIdField);
            fieldMapper.type = findIdField.getType();
            modelMapper2.idField = fieldMapper;
            ArrayList arrayList = new ArrayList();
            try {
                Field[] declaredFields = cls.getDeclaredFields();
                // The id field is looked up again only to get its name, so it can be kept out of
                // the plain columns.
                Field field = SegmentPool.findIdField(cls);
                String name3 = field == null ? null : field.getName();
                for (Field columnField : declaredFields) {
                    // A field becomes a column only when it has no Ignore annotation, is a simple
                    // type according to BeanReflection, and is not the id field.
                    if (columnField.getAnnotation(Ignore.class) == null && BeanReflection.isSimpleType(columnField) && !columnField.getName().equals(name3)) {
                        FieldInfo columnInfo = new FieldInfo();
                        columnInfo.column = BeanReflection.getColumnName(columnField);
                        columnField.getName();
                        columnInfo.type = columnField.getType();
                        DbColumn column = (DbColumn) columnField.getAnnotation(DbColumn.class);
                        // A missing annotation, or a default that is blank after trimming, is
                        // stored as null; for example a default of three spaces becomes null.
                        columnInfo.defaultValue = column == null || column.defaultValue().trim().length() == 0 ? null : column.defaultValue();
                        columnInfo.setter = BeanReflection.findSetter(cls, columnField);
                        columnInfo.getter = BeanReflection.findGetter(cls, columnField);
                        columnInfo.field = columnField;
                        arrayList.add(columnInfo);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            Iterator<FieldInfo> it5 = arrayList.iterator();

            while (it5.hasNext()) {
                FieldInfo next = it5.next();
                if (next != null) {
                    // HashMap.put overwrites on a duplicate key, so if two fields share a column
                    // name, the later one in declaration order wins.
                    modelMapper2.columns.put(next.column, next);
                }
            }
            ArrayList<FieldInfo> list2 = new ArrayList<>();
            Field[] declaredFields2;
            try {
                declaredFields2 = cls.getDeclaredFields();
                for (Field columnField : declaredFields2) {
                    // This pass makes no simple-type or id check, so a simple-typed PrimaryColumn
                    // field also appears in columns, and the id field can appear here too.
                    if (columnField.getAnnotation(Ignore.class) == null && columnField.getAnnotation(PrimaryColumn.class) != null) {
                        FieldInfo columnInfo = new FieldInfo();
                        columnField.getType();
                        columnInfo.column = BeanReflection.getColumnName(columnField);
                        columnField.getName();
                        columnInfo.type = columnField.getType();
                        columnInfo.setter = BeanReflection.findSetter(cls, columnField);
                        columnInfo.getter = BeanReflection.findGetter(cls, columnField);
                        list2.add(columnInfo);
                    }
                }
            } catch (Exception e2) {
                throw new RuntimeException(e2.getMessage(), e2);
            }
            for (FieldInfo next2 : list2) {
                if (next2 != null) {
                    modelMapper2.foreignKeys.put(next2.column, next2);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            try {
                Field[] declaredFields3 = cls.getDeclaredFields();
                for (Field field5 : declaredFields3) {
                    if (field5.getAnnotation(Ignore.class) == null && field5.getAnnotation(ColumnList.class) != null) {
                        FieldInfo oneToManyMeta = new FieldInfo();
                        oneToManyMeta.column = BeanReflection.getColumnName(field5);
                        field5.getName();
                        // A raw collection field has no ParameterizedType, so it has no element
                        // type to record and is rejected.
                        if (!(field5.getGenericType() instanceof ParameterizedType)) {
                            throw new MappingException("getOneToManyList Exception:" + field5.getName() + "'s type is null");
                        }
                        // Fails when the element type argument is not a plain class.
                        Class elementClass = (Class) ((ParameterizedType) field5.getGenericType()).getActualTypeArguments()[0];
                        // For a field declared as List<Order>, type becomes Order.class.
                        oneToManyMeta.type = elementClass;
                        oneToManyMeta.setter = BeanReflection.findSetter(cls, field5);
                        oneToManyMeta.getter = BeanReflection.findGetter(cls, field5);
                        arrayList2.add(oneToManyMeta);
                    }
                }
            } catch (Exception e3) {
                throw new RuntimeException(e3.getMessage(), e3);
            }
            Iterator it10 = arrayList2.iterator();
            while (it10.hasNext()) {
                FieldInfo next3 = (FieldInfo) it10.next();
                if (next3 != null) {
                    modelMapper2.oneToManyMap.put(next3.column, next3);
                }
            }
            // The mapper is cached only after all three passes finish without an exception.
            CACHE.put(cls.getName(), modelMapper2);
            return modelMapper2;
        }
        // Reached only when findIdField returned null; nothing is stored in the cache in this
        // case.
        throw new MappingException("the class[" + cls + "]'s idField is null");
    }
}
